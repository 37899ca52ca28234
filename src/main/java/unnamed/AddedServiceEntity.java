package unnamed;

import com.mw.cw.store.StoreServiceManager;
import com.mw.cw.store.db.greendao.AddedServiceTableDao;
import com.mw.cw.store.entity.AddedService;

import java.util.ArrayList;

/**
 * 本地数据库 store.db 中的增值服务 (added_service 表)。
 * The rows hold what the store server sent (core info and auth info, see StoreServiceManager); the
 * values are kept as sent and only read back here.
 */
public class AddedServiceEntity {

    public Long id;
    public int serviceId;
    public String serviceName;
    public String encryptedOpenFlag;
    public String encryptedVersionLimit;
    public int status;
    public String encryptedDeadline;
    public String serviceDescription;
    public int count;

    public AddedServiceEntity() {
    }

    public AddedServiceEntity(Long id, int serviceId, String serviceName, String open, String androidVersionLimit,
                              int status, String deadline, String serviceDesc, int count) {
        this.id = id;
        this.serviceId = serviceId;
        this.serviceName = serviceName;
        this.encryptedOpenFlag = open;
        this.encryptedVersionLimit = androidVersionLimit;
        this.status = status;
        this.encryptedDeadline = deadline;
        this.serviceDescription = serviceDesc;
        this.count = count;
    }

    /**
     * 服务是否可用：已开通或试用中 (状态 1/2)，且截止日期不早于今天
     */
    public static boolean isServiceValid(int serviceId) {
        AddedServiceEntity item = query(serviceId);
        return item != null && item.isValid();
    }

    /**
     * 本地数据库中的服务信息，没有则返回 null
     */
    public static AddedService findService(int serviceId) {
        AddedServiceEntity item = query(serviceId);
        return item == null ? null : item.fillDetail(new AddedService(serviceId));
    }

    /**
     * 用本地数据库中的数据补全服务列表，只返回已加载到本地数据库的服务
     */
    public static ArrayList<AddedService> fillServiceDetails(ArrayList<AddedService> list) {
        ArrayList<AddedService> result = new ArrayList<>();
        for (AddedService service : list) {
            AddedServiceEntity item = query(service.serviceId);
            if (item != null) {
                result.add(item.fillDetail(service));
            }
        }
        return result;
    }

    private static AddedServiceEntity query(int serviceId) {
        if (StoreServiceManager.daoSession == null) {
            return null;
        }
        return StoreServiceManager.daoSession.getAddedServiceTableDao().queryBuilder()
                .where(AddedServiceTableDao.Properties.ServiceId.eq(serviceId))
                .build()
                .unique();
    }

    private boolean isValid() {
        return (status == StoreServiceManager.SERVICE_AVAILABLE || status == StoreServiceManager.SERVICE_ON_TRY)
                && DateFormatUtil.daysUntil(encryptedDeadline) >= 0;
    }

    private AddedService fillDetail(AddedService service) {
        service.open = encryptedOpenFlag;
        service.androidVersionLimit = encryptedVersionLimit;
        try {
            service.versionLimit = Integer.parseInt(encryptedVersionLimit);
        } catch (NumberFormatException e) {
            service.versionLimit = Integer.MAX_VALUE;
        }
        service.status = status;
        service.deadline = encryptedDeadline;
        service.count = count;
        service.isOpen = isValid();
        return service;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getOpen() {
        return encryptedOpenFlag;
    }

    public void setOpen(String open) {
        this.encryptedOpenFlag = open;
    }

    public String getAndroidVersionLimit() {
        return encryptedVersionLimit;
    }

    public void setAndroidVersionLimit(String androidVersionLimit) {
        this.encryptedVersionLimit = androidVersionLimit;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDeadline() {
        return encryptedDeadline;
    }

    public void setDeadline(String deadline) {
        this.encryptedDeadline = deadline;
    }

    public String getServiceDesc() {
        return serviceDescription;
    }

    public void setServiceDesc(String serviceDesc) {
        this.serviceDescription = serviceDesc;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
