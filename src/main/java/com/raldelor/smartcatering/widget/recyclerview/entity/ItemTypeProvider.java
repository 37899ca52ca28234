/*
 * Lets a list item report its view type as an int.
 */
package com.raldelor.smartcatering.widget.recyclerview.entity;

/**
 * 列表项类型
 */
public interface ItemTypeProvider {

    public int getItemType();
}
