package com.veldatra.book.entity;

import java.io.Serializable;

/**
 * A guest contact learnt from bookings and calls (row of virtualcontact); source ranks where it came from, status 1 once handled.
 */
public class VirtualContactEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int localId;
    private String name;
    private int sex;
    private String phone;
    private int source;
    private int status;

    public VirtualContactEntity() {
    }

    public VirtualContactEntity(String name, int sex, String phone, int source, int status) {
        this.name = name;
        this.sex = sex;
        this.phone = phone;
        this.source = source;
        this.status = status;
    }

    /**
     * Same name, sex and phone.
     */
    public boolean contentEqual(VirtualContactEntity other) {
        return other != null && sex == other.sex
                && (name == null ? other.name == null : name.equals(other.name))
                && (phone == null ? other.phone == null : phone.equals(other.phone));
    }

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
