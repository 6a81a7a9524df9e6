package spp.bluetooth.littlegreens.com.bluetoothlibrary.entity;

/**
 * 设备返回结果：code 0 为成功
 */
public class IntBaseEntity<T> {
    private int code;
    private String message;
    private int value;
    private T data;

    public IntBaseEntity(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public IntBaseEntity(int code, String message, int value, T data) {
        this.code = code;
        this.message = message;
        this.value = value;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getValue() {
        return value;
    }

    public T getData() {
        return data;
    }
}
