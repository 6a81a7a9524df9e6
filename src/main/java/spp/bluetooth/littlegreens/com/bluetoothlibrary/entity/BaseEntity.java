package spp.bluetooth.littlegreens.com.bluetoothlibrary.entity;

/**
 * 接口返回结果：code 0 为成功
 */
public class BaseEntity<T> {
    private int code;
    private String message;
    private T data;

    public BaseEntity(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
