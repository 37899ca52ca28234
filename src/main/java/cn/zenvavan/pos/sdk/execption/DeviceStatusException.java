package cn.zenvavan.pos.sdk.execption;

/**
 * A terminal device or its service is not available.
 */
public class DeviceStatusException extends RuntimeException {

    public DeviceStatusException(String message) {
        super(message);
    }
}
