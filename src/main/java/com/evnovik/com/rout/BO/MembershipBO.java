/*
 * Carries one member's profile in forty-one public String fields and exposes forty of them to
 * ksoap2 SOAP serialization through KvmSerializable. The library takes getPropertyCount as the
 * number of indexes, calls getPropertyInfo for each index's wire name and type, and calls
 * getProperty for its value; setProperty is the matching write path by the same index. The three
 * switch statements therefore form one index table and must stay aligned case by case, with
 * getPropertyCount equal to the number of cases. Plain getters and setters work on the same
 * fields, and UserPhoto has no index, so the SOAP path never carries it.
 */
package com.evnovik.com.rout.BO;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Implementing both interfaces lets the same object go through ksoap2 marshalling and through Java
 * serialization, which works because every field is a String. Because the fields are public,
 * callers can also bypass the accessors entirely.
 */
public class MembershipBO implements KvmSerializable,Serializable {
	/**
	 * Declared first but sent at index 3; the index order comes from the switch cases, not from
	 * the order of these declarations.
	 */
	public String MembershipNumber;
	public String UserId;
	/**
	 * Sent and filled at index 2, but under the wire name MobileNum rather than the field name, so
	 * the two names cannot be assumed to match.
	 */
	public String MobileNumber;
	public String EmailId;
	public String UserName;
	public String FirstName;
	public String MiddleName;
	public String LastName;
	public String City;
	/**
	 * StateId sits at index 9 and StateName at index 24; each is set on its own, and no code here
	 * keeps the id and the name consistent.
	 */
	public String StateId;
	public String StateName;
	public String Hometown;
	public String Present_location;
	public String Profession;
	public String Hobby1;
	public String Hobby2;
	/**
	 * The three vehicle brands occupy indexes 15 to 17 and the three vehicle numbers 29 to 31;
	 * nothing links brand 1 to number 1 beyond the shared suffix.
	 */
	public String VehicleBrand1;
    public String VehicleBrand2;
    public String VehicleBrand3;
	public String FacebookId;
	public String WhatsAppNum;
	public String EmergencyContactNum;
	public String AlternateEmailId;
    /**
     * Dates such as DOB at index 22 and DOA at index 34 are plain strings, so no format is
     * enforced and no parsing happens here.
     */
    public String DOB;
    public String Gender;
    public String Salutation;
    public String GoogleId;
    public String TwitterId;
    public String BloodGroup;
    public String VehicleNo1;
    public String VehicleNo2;
    public String VehicleNo3;
    public String EmergencyContactNumRelation;
    public String EmergencyContactNumName;
    public String DOA;
    /**
     * The four expiry dates use indexes 35 to 38 in this declared order: PUC for vehicle 1, PUC
     * for vehicle 2, insurance for vehicle 1, insurance for vehicle 2.
     */
    public String Vehicle1PUCExpiryDate;
    public String Vehicle2PUCExpiryDate;
    public String Vehicle1InsuranceExpiryDate;
    public String Vehicle2InsuranceExpiryDate;
    /**
     * No case in the three switches refers to this field, so SOAP serialization neither sends nor
     * fills it; only setUserPhoto or a direct write sets it.
     */
    public String UserPhoto;
    /**
     * Sent at index 39 under the wire name IsClub12User. getIsMember and setIsMember read and
     * write this same field.
     */
    public String isMember;

    public String getIsMember() {
        return isMember;
    }

    public void setIsMember(String isMember) {
        this.isMember = isMember;
    }

    @Override
	public Object getProperty(int index) {
		// Cases 0 to 14 do not follow declaration order: UserId is index 0 and UserName index 1,
		// while MembershipNumber, declared first, is index 3.
		switch (index) {
		case 0:
			return UserId;
		case 1:
			return UserName;
		case 2:
			return MobileNumber;
		case 3:
			return MembershipNumber;
		case 4:
			return EmailId;
		case 5:
			return FirstName;
		case 6:
			return MiddleName;
		case 7:
			return LastName;
		case 8:
			return City;
		case 9:
			return StateId;
		case 10:
			return Hometown;
		case 11:
			return Present_location;
		case 12:
			return Profession;
		case 13:
			return Hobby1;
		case 14:
			return Hobby2;
		case 15:
            return VehicleBrand1;
		case 16:
            return VehicleBrand2;
		case 17:
            return VehicleBrand3;
		case 18:
			return FacebookId;
		case 19:
			return WhatsAppNum;
		case 20:
			return EmergencyContactNum;
		case 21:
			return AlternateEmailId;
        case 22:
            return DOB;
        case 23:
            return Gender;
        case 24:
            // StateName sits here at index 24 although it is declared next to StateId; any
            // reordering must be made in all three switches together.
            return StateName;
        case 25:
            return Salutation;
        case 26:
            return GoogleId;
        case 27:
            return TwitterId;
        case 28:
            return BloodGroup;
        case 29:
            return VehicleNo1;
        case 30:
            return VehicleNo2;
        case 31:
            return VehicleNo3;
        case 32:
            return EmergencyContactNumRelation;
        case 33:
            return EmergencyContactNumName;
        case 34:
            return DOA;
        case 35:
            return Vehicle1PUCExpiryDate;
        case 36:
            return Vehicle2PUCExpiryDate;
        case 37:
            return Vehicle1InsuranceExpiryDate;
        case 38:
            return Vehicle2InsuranceExpiryDate;
        case 39:
            return isMember;
		}
		// An index outside 0 to 39, such as 40 or -1, matches no case and returns null instead of
		// throwing.
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Equals the forty cases, 0 to 39. Raising it without adding cases would make getProperty
		// return null for the new index and leave its info untouched, and lowering it would drop
		// isMember and the other top indexes from the exchange.
		return 40;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			// Index 0 pairs the wire name UserId with the UserId value returned by getProperty(0)
			// and written by setProperty(0, ...).
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "UserId";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "UserName";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			// This wire name differs from the field name MobileNumber. Changing this string
			// changes the element name that is sent and matched, while renaming the field alone
			// does not.
			info.name = "MobileNum";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "MembershipNumber";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "EmailId";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "FirstName";
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "MiddleName";
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "LastName";
			break;
		case 8:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "City";
			break;
		case 9:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "StateId";
			break;
		case 10:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Hometown";
			break;
		case 11:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Present_location";
			break;
		case 12:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Profession";
			break;
		case 13:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Hobby1";
			break;
		case 14:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Hobby2";
			break;
		case 15:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "VehicleBrand1";
			break;
        case 16:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "VehicleBrand2";
            break;
        case 17:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "VehicleBrand3";
            break;
        case 18:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "FacebookId";
            break;
        case 19:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "WhatsAppNum";
            break;
        case 20:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "EmergencyContactNum";
            break;
        case 21:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "AlternateEmailId";
            break;
        case 22:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "DOB";
            break;
        case 23:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Gender";
            break;
        case 24:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "StateName";
            break;
        case 25:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Salutation";
            break;
        case 26:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "GoogleId";
            break;
        case 27:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "TwitterId";
            break;
        case 28:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "BloodGroup";
            break;
        case 29:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "VehicleNo1";
            break;
        case 30:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "VehicleNo2";
            break;
        case 31:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "VehicleNo3";
            break;
        case 32:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "EmergencyContactNumRelation";
            break;
        case 33:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "EmergencyContactNumName";
            break;
        case 34:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "DOA";
            break;
        case 35:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Vehicle1PUCExpiryDate";
            break;
        case 36:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Vehicle2PUCExpiryDate";
            break;
        case 37:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Vehicle1InsuranceExpiryDate";
            break;
        case 38:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Vehicle2InsuranceExpiryDate";
            break;
        case 39:
            info.type = PropertyInfo.STRING_CLASS;
            // The wire name for isMember is IsClub12User. A rename of the field or of its
            // accessors leaves this string, and so the element exchanged, unchanged.
            info.name = "IsClub12User";
            break;
		// An unknown index leaves info exactly as the caller passed it.
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			// Index 0 writes UserId, mirroring case 0 in getProperty and getPropertyInfo; all
			// three cases for one index must name the same field.
			UserId = value.toString();
			break;
		case 1:
			UserName = value.toString();
			break;
		case 2:
			MobileNumber = value.toString();
			break;
		case 3:
			MembershipNumber = value.toString();
			break;
		case 4:
			EmailId = value.toString();
			break;
		case 5:
			FirstName = value.toString();
			break;
		case 6:
			MiddleName = value.toString();
			break;
		case 7:
			LastName = value.toString();
			break;
		case 8:
			City = value.toString();
			break;
		case 9:
			StateId = value.toString();
			break;
		case 10:
			Hometown = value.toString();
			break;
		case 11:
			Present_location = value.toString();
			break;
		case 12:
			Profession = value.toString();
			break;
		case 13:
			Hobby1 = value.toString();
			break;
		case 14:
			Hobby2 = value.toString();
			break;
		case 15:
			VehicleBrand1 = value.toString();
			break;
        case 16:
            VehicleBrand2 = value.toString();
            break;
        case 17:
            VehicleBrand3 = value.toString();
            break;
        case 18:
            FacebookId = value.toString();
            break;
        case 19:
            WhatsAppNum = value.toString();
            break;
        case 20:
            EmergencyContactNum = value.toString();
            break;
        case 21:
            AlternateEmailId = value.toString();
            break;
        case 22:
            DOB = value.toString();
            break;
        case 23:
            Gender = value.toString();
            break;
        case 24:
            StateName = value.toString();
            break;
        case 25:
            Salutation = value.toString();
            break;
        case 26:
            GoogleId = value.toString();
            break;
        case 27:
            TwitterId = value.toString();
            break;
        case 28:
            BloodGroup = value.toString();
            break;
        case 29:
            VehicleNo1 = value.toString();
            break;
        case 30:
            VehicleNo2 = value.toString();
            break;
        case 31:
            VehicleNo3 = value.toString();
            break;
        case 32:
            EmergencyContactNumRelation = value.toString();
            break;
        case 33:
            EmergencyContactNumName = value.toString();
            break;
        case 34:
            DOA = value.toString();
            break;
        case 35:
            Vehicle1PUCExpiryDate = value.toString();
            break;
        case 36:
            Vehicle2PUCExpiryDate = value.toString();
            break;
        case 37:
            Vehicle1InsuranceExpiryDate = value.toString();
            break;
        case 38:
            Vehicle2InsuranceExpiryDate = value.toString();
            break;
        case 39:
            isMember = value.toString();
            break;
		// Indexes outside 0 to 39 are ignored and no field changes.
		default:
			break;
		}
	}

    /**
     * These accessors work on the same public fields that the index switches use, so a value set
     * here is what getProperty later returns at that field's index.
     */
    public String getVehicleBrand1() {
        return VehicleBrand1;
    }

    public void setVehicleBrand1(String value) {
        this.VehicleBrand1 = value;
    }
    public String getStateName() {
        return StateName;
    }

    public void setStateName(String value) {
        this.StateName = value;
    }

    public String getMembershipNumber() {
        return MembershipNumber;
    }

    public void setMembershipNumber (String value) {
        this.MembershipNumber = value;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId (String value) {
        this.UserId = value;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber (String value) {
        this.MobileNumber = value;
    }

    public String getEmailId() {
        return EmailId;
    }

    public void setEmailId(String value) {
        this.EmailId = value;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String value) {
        this.UserName = value;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String value) {
        this.FirstName = value;
    }

    public String getMiddleName() {
        return MiddleName;
    }

    public void setMiddleName(String value) {
        this.MiddleName = value;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String value) {
        this.LastName = value;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String value) {
        this.City = value;
    }

    public String getStateId() {
        return StateId;
    }

    public void setStateId(String value) {
        this.StateId = value;
    }

    public String getHometown() {
        return Hometown;
    }

    public void setHometown(String value) {
        this.Hometown = value;
    }

    public String getPresent_location() {
        return Present_location;
    }

    public void setPresent_location(String value) {
        this.Present_location = value;
    }

    public String getProfession() {
        return Profession;
    }

    public void setProfession(String value) {
        this.Profession = value;
    }

    public String getHobby1() {
        return Hobby1;
    }

    public void setHobby1(String value) {
        this.Hobby1 = value;
    }

    public String getHobby2() {
        return Hobby2;
    }

    public void setHobby2(String value) {
        this.Hobby2 = value;
    }

    public String getVehicleBrand2() {
        return VehicleBrand2;
    }

    public void setVehicleBrand2(String value) {
        this.VehicleBrand2 = value;
    }

    public String getVehicleBrand3() {
        return VehicleBrand3;
    }

    public void setVehicleBrand3(String value) {
        this.VehicleBrand3 = value;
    }

    public String getFacebookId() {
        return FacebookId;
    }

    public void setFacebookId(String value) {
        this.FacebookId = value;
    }

    public String getWhatsAppNum() {
        return WhatsAppNum;
    }

    public void setWhatsAppNum(String value) {
        this.WhatsAppNum = value;
    }

    public String getEmergencyContactNum() {
        return EmergencyContactNum;
    }

    public void setEmergencyContactNum(String value) {
        this.EmergencyContactNum = value;
    }

    public String getAlternateEmailId() {
        return AlternateEmailId;
    }

    public void setAlternateEmailId(String value) {
        this.AlternateEmailId = value;
    }

    public String getDOB() {
        return DOB;
    }

    public void setDOB(String value) {
        this.DOB = value;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String value) {
        this.Gender = value;
    }

    public String getSalutation() {
        return Salutation;
    }

    public void setSalutation(String value) {
        this.Salutation = value;
    }

    public String getGoogleId() {
        return GoogleId;
    }

    public void setGoogleId(String value) {
        this.GoogleId = value;
    }

    public String getTwitterId() {
        return TwitterId;
    }

    public void setTwitterId(String value) {
        this.TwitterId = value;
    }

    public String getBloodGroup() {
        return BloodGroup;
    }

    public void setBloodGroup(String value) {
        this.BloodGroup = value;
    }

    public String getVehicleNo1() {
        return VehicleNo1;
    }

    public void setVehicleNo1(String value) {
        this.VehicleNo1 = value;
    }

    public String getVehicleNo2() {
        return VehicleNo2;
    }

    public void setVehicleNo2(String value) {
        this.VehicleNo2 = value;
    }

    public String getVehicleNo3() {
        return VehicleNo3;
    }

    public void setVehicleNo3(String value) {
        this.VehicleNo3 = value;
    }

    public String getEmergencyContactNumRelation() {
        return EmergencyContactNumRelation;
    }

    public void setEmergencyContactNumRelation(String value) {
        this.EmergencyContactNumRelation = value;
    }

    public String getEmergencyContactNumName() {
        return EmergencyContactNumName;
    }

    public void setEmergencyContactNumName(String value) {
        this.EmergencyContactNumName = value;
    }

    public String getDOA() {
        return DOA;
    }

    public void setDOA(String value) {
        this.DOA = value;
    }

    public String getVehicle1PUCExpiryDate() {
        return Vehicle1PUCExpiryDate;
    }

    public void setVehicle1PUCExpiryDate(String value) {
        this.Vehicle1PUCExpiryDate = value;
    }

    public String getVehicle2PUCExpiryDate() {
        return Vehicle2PUCExpiryDate;
    }

    public void setVehicle2PUCExpiryDate(String value) {
        this.Vehicle2PUCExpiryDate = value;
    }

    public String getVehicle1InsuranceExpiryDate() {
        return Vehicle1InsuranceExpiryDate;
    }

    public void setVehicle1InsuranceExpiryDate(String value) {
        this.Vehicle1InsuranceExpiryDate = value;
    }

    public String getVehicle2InsuranceExpiryDate() {
        return Vehicle2InsuranceExpiryDate;
    }

    public void setVehicle2InsuranceExpiryDate(String value) {
        this.Vehicle2InsuranceExpiryDate = value;
    }

    public String getUserPhoto() {
        return UserPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        UserPhoto = userPhoto;
    }
}
