/*
 * Phone-contact record that adds a contact name, avatar, phone number, country code and creation
 * time to a searched user, with two ways to serialise it. Parcelable support extends the
 * superclass's parcel layout by appending these five fields. JSON support writes selected
 * inherited fields plus these five into one flat object. The list helpers store each entity as a
 * JSON string inside a JSON array, and fromJsonList reads that same shape back through fromJson.
 */
package com.renvozo.uue.app.phonecontact.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.app.searchforfriend.data.SearchUserEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneContactUserEntity extends SearchUserEntity {

    private String contactName;
    private String contactAvatar;
    private String phoneNumber;
    private String countryCode;
    /**
     * Carried as a plain long through both the parcel and JSON; a missing JSON key reads back as
     * 0.
     */
    private long createTime;

    public PhoneContactUserEntity() {
        super();
    }

    public PhoneContactUserEntity(UserEntity userEntity) {
        super(userEntity);
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactAvatar() {
        return contactAvatar;
    }

    public void setContactAvatar(String contactAvatar) {
        this.contactAvatar = contactAvatar;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass's fields come first. The Parcel constructor below must read the same
        // fields in the same order, so any new field has to be added at the same position in both.
        super.writeToParcel(dest, flags);
        dest.writeString(this.contactName);
        dest.writeString(this.contactAvatar);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.countryCode);
        dest.writeLong(this.createTime);
    }

    protected PhoneContactUserEntity(Parcel in) {
        super(in);
        this.contactName = in.readString();
        this.contactAvatar = in.readString();
        this.phoneNumber = in.readString();
        this.countryCode = in.readString();
        this.createTime = in.readLong();
    }

    /**
     * Required by Parcelable so the framework can rebuild instances; it delegates to the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<PhoneContactUserEntity> CREATOR = new Creator<PhoneContactUserEntity>() {
        public PhoneContactUserEntity createFromParcel(Parcel source) {
            return new PhoneContactUserEntity(source);
        }

        public PhoneContactUserEntity[] newArray(int size) {
            return new PhoneContactUserEntity[size];
        }
    };

    @Nullable
    public static String toJson(PhoneContactUserEntity entity) {
        if (entity == null) {
            return null;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("id", entity.getId());
            object.put("peerId", entity.getPeerId());
            object.put("mainName", entity.getMainName());
            object.put("nickname", entity.getNickname());
            object.put("avatar", entity.getPeerKey());
            object.put("arAvatar", entity.getArAvatar());
            object.put("gender", entity.getGender());
            object.put("birthday", entity.getBirthday());
            object.put("status", entity.getStatus());
            object.put("mobile", entity.getMobile());
            object.put("initial", entity.getInitial());
            object.put("relationship", entity.getRelevance());

            object.put("contactName", entity.getContactName());
            object.put("contactAvatar", entity.getContactAvatar());
            object.put("phoneNumber", entity.getPhoneNumber());
            object.put("countryCode", entity.getCountryCode());
            object.put("createTime", entity.getCreateTime());


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Keys missing from the JSON fall back to the opt defaults, 0 for numbers and an empty string
     * for text. A contact saved with a null name therefore comes back with an empty one, and a
     * missing id becomes 0. Only text that fails to parse as a JSON object makes this return null.
     */
    public static PhoneContactUserEntity fromJson(String json) {

        PhoneContactUserEntity userInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            userInfo = new PhoneContactUserEntity();
            userInfo.setId(Long.valueOf(jsonObject.optLong("id")));
            userInfo.setPeerId(jsonObject.optLong("peerId"));
            userInfo.setMainName(jsonObject.optString("mainName"));
            userInfo.setNickname(jsonObject.optString("nickname"));
            userInfo.setPeerKey(jsonObject.optString("avatar"));
            userInfo.setArAvatar(jsonObject.optString("arAvatar"));
            userInfo.setGender(jsonObject.optInt("gender"));
            userInfo.setBirthday(jsonObject.optLong("birthday"));
            userInfo.setStatus(Integer.valueOf(jsonObject.optInt("status")));
            userInfo.setMobile(jsonObject.optString("mobile"));
            userInfo.setInitial(jsonObject.optString("initial"));
            userInfo.setRelevance(jsonObject.optInt("relationship"));
            userInfo.setContactName(jsonObject.optString("contactName"));
            userInfo.setContactAvatar(jsonObject.optString("contactAvatar"));
            userInfo.setPhoneNumber(jsonObject.optString("phoneNumber"));
            userInfo.setCountryCode(jsonObject.optString("countryCode"));
            userInfo.setCreateTime(jsonObject.optLong("createTime"));
        } catch (JSONException e) {
            e.printStackTrace();
            userInfo = null;
        }
        return userInfo;
    }

    @Nullable
    public static String toJsonList(List<PhoneContactUserEntity> phoneContacts) {
        if (phoneContacts == null || phoneContacts.size() == 0) {
            return null;
        }

        JSONArray array = new JSONArray();
        final int size = phoneContacts.size();
        for (int i = 0; i < size; i++) {
            String json = toJson(phoneContacts.get(i));
            if (json == null) {
                continue;
            }
            array.put(json);
        }
        return array.toString();
    }

    @Nullable
    public static List<PhoneContactUserEntity> fromJsonList(String json) {
        try {
            JSONArray array = new JSONArray(json);
            final int size = array.length();
            if (size != 0) {
                List<PhoneContactUserEntity> phoneContacts = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    String entityJson = array.getString(i);
                    PhoneContactUserEntity entity = fromJson(entityJson);
                    if (entity == null) {
                        continue;
                    }
                    phoneContacts.add(entity);
                }
                return phoneContacts;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
