/*
 * Holds one vehicle owner's contact details and up to two vehicles as public text fields with
 * matching getters and setters. Values are stored exactly as given, with no parsing or checks.
 */
package com.evnovik.com.rout.BO;

/**
 * An owner of a searched vehicle number (GetVehicleInfo); UserPhoto is Base64 image text.
 */
public class VehicleInfoBO {

    public String Email;

    public String Name;

    public String MobileNo;

    public String City;

    /**
     * Number and brand pair up by suffix: VehicleNo1 goes with VehicleBrand1, and VehicleNo2 with
     * VehicleBrand2.
     */
    public String VehicleNo1;

    public String VehicleBrand1;

    public String VehicleNo2;

    public String VehicleBrand2;

    /**
     * Kept as the Base64 text itself. Nothing here decodes it, so the caller must turn it into an
     * image.
     */
    public String UserPhoto;

    public String getEmail() {
        return Email;
    }

    public void setEmail(String value) {
        this.Email = value;
    }

    public String getName() {
        return Name;
    }

    public void setName(String value) {
        this.Name = value;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String value) {
        this.MobileNo = value;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String value) {
        this.City = value;
    }

    public String getVehicleNo1() {
        return VehicleNo1;
    }

    public void setVehicleNo1(String value) {
        this.VehicleNo1 = value;
    }

    public String getVehicleBrand1() {
        return VehicleBrand1;
    }

    public void setVehicleBrand1(String value) {
        this.VehicleBrand1 = value;
    }

    public String getVehicleNo2() {
        return VehicleNo2;
    }

    public void setVehicleNo2(String value) {
        this.VehicleNo2 = value;
    }

    public String getVehicleBrand2() {
        return VehicleBrand2;
    }

    public void setVehicleBrand2(String value) {
        this.VehicleBrand2 = value;
    }

    public String getUserPhoto() {
        return UserPhoto;
    }

    public void setUserPhoto(String value) {
        this.UserPhoto = value;
    }
}
