package com.mw.cw.store.model.response;

import com.mw.cw.store.entity.AddedService;
import com.mw.cw.store.entity.StoreGood;

import java.io.Serializable;

/**
 * 软件服务与终端耗材
 */
public class ServiceInfoResponce implements Serializable {
    public AddedService[] services;
    public StoreGood[] goods;

    public AddedService[] getServices() {
        return services;
    }

    public StoreGood[] getGoods() {
        return goods;
    }
}
