/*
 * Carries one approval request from a list row to the details screen as a plain bean. The list
 * side fills it through the setters and the details side reads it through the getters, and nothing
 * in between checks or converts a value. Because it is Serializable, it goes into the argument
 * bundle whole, so every field type must serialize too.
 */
package com.app.nobrokerhood.models;

import java.io.Serializable;
import java.util.List;

/**
 * What the approval details screen shows of one request, filled by the resident, staff or service
 * approval list from the tapped row: the person (id, name, photo, phone, e-mail, code, address,
 * gender), the kind of resident or work, the flats, the vehicle, the documents and when it was
 * asked for. Passed to the details screen as the "approval_details" argument.
 */
public class ApprovalDetails implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class's shape. Adding,
     * removing or retyping a field changes that value, and an instance serialized before such a
     * change fails to read back.
     */
    private String id;
    private String icon;
    private String name;
    private String type;
    private String typeUI;
    /**
     * Several flat names can be held but only one apartmentId, and the class does not tie them
     * together, so whoever fills it decides which id goes with the names.
     */
    private List<String> apartmentName;
    private String apartmentId;
    private String residentType;
    private String phoneNumber;
    private String emailId;
    /**
     * This is a primitive, so it reads 0 when never set, whereas the String fields stay null.
     */
    private long requestedDate;
    /**
     * The element types of the three lists must themselves implement Serializable, or writing this
     * object into the bundle throws NotSerializableException at run time.
     */
    private List<ResidentApprovalData.Vehicle> vehicleModel;
    private String vehicleType;
    private String vehicleNumber;
    private List<VerificationDetails> attachedPicList;
    private String code;
    private String permanentAddress;
    private String gender;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeUI() {
        return typeUI;
    }

    public void setTypeUI(String typeUI) {
        this.typeUI = typeUI;
    }

    /**
     * The getters return the stored list itself, not a copy, so a caller that edits it changes
     * this object.
     */
    public List<String> getApartmentName() {
        return apartmentName;
    }

    /**
     * The setters keep the caller's reference as given; null is accepted and is what the getter
     * then returns.
     */
    public void setApartmentName(List<String> apartmentName) {
        this.apartmentName = apartmentName;
    }

    public String getApartmentId() {
        return apartmentId;
    }

    public void setApartmentId(String apartmentId) {
        this.apartmentId = apartmentId;
    }

    public String getResidentType() {
        return residentType;
    }

    public void setResidentType(String residentType) {
        this.residentType = residentType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public long getRequestedDate() {
        return requestedDate;
    }

    public void setRequestedDate(long requestedDate) {
        this.requestedDate = requestedDate;
    }

    public List<ResidentApprovalData.Vehicle> getVehicleModel() {
        return vehicleModel;
    }

    public void setVehicleModel(List<ResidentApprovalData.Vehicle> vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public List<VerificationDetails> getAttachedPicList() {
        return attachedPicList;
    }

    public void setAttachedPicList(List<VerificationDetails> attachedPicList) {
        this.attachedPicList = attachedPicList;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPermanentAddress() {
        return permanentAddress;
    }

    public void setPermanentAddress(String permanentAddress) {
        this.permanentAddress = permanentAddress;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
