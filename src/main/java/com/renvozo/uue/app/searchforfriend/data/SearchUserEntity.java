/*
 * A user record for search results that adds an integer relevance score to the base user entity
 * and carries it through Parcel round trips.
 */
package com.renvozo.uue.app.searchforfriend.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.prirara.msg.db.entity.UserEntity;

public class SearchUserEntity extends UserEntity {
    /**
     * Starts at 0 and stays 0 after the copy constructor until setRelevance is called; any int is
     * accepted.
     */
    private int relevance = 0;

    public static final Parcelable.Creator<SearchUserEntity> CREATOR = new Parcelable.Creator<SearchUserEntity>() {
        @Override
        public SearchUserEntity createFromParcel(Parcel in) {
            return new SearchUserEntity(in);
        }

        @Override
        public SearchUserEntity[] newArray(int size) {
            return new SearchUserEntity[size];
        }
    };

    public SearchUserEntity() {
    }

    protected SearchUserEntity(Parcel in) {
        super(in);
        // Read after the base fields because writeToParcel writes it after them; the two orders
        // must match.
        relevance = in.readInt();
    }

    /**
     * Copies the base user fields one by one; relevance is not taken from the source and keeps its
     * default.
     */
    public SearchUserEntity(UserEntity userEntity) {
        super(userEntity.getId(),
                userEntity.getUserId(),
                userEntity.getDisplayName(),
                userEntity.getNickname(),
                userEntity.getPeerKey(),
                userEntity.getArAvatar(),
                userEntity.getGender(),
                userEntity.getBirthday(),
                userEntity.getStatus(),
                userEntity.getMobile(),
                userEntity.getInitial());
    }

    public int getRelevance() {
        return relevance;
    }

    public void setRelevance(int relevance) {
        this.relevance = relevance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(relevance);
    }

}
