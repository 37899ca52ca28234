package cn.raldelor.qt.serial;

/**
 * 轻桌取号结果中的号单状态
 */
public enum QtNumberStatus {
    FAIL(-1),
    WAITING(0),
    CALLED(1),
    TAKE_BEFORE(2);

    private final int status;

    QtNumberStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
