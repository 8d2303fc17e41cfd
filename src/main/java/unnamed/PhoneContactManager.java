/*
 * Reads the device's phone contacts, matches them against registered users on the server in
 * sequential batches, and keeps the merged result in memory and in per-user preferences. A
 * singleton holds the last list together with the user id it belongs to. getContacts reloads from
 * preferences when that id changes. A finished sync replaces both fields and rewrites the stored
 * JSON. The usual flow is readPhoneContacts to build local entries, then syncContacts, which
 * chunks them by number, posts each chunk in turn, merges, sorts, caches and reports through
 * ContactsCallback.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.app.phonecontact.data.PhoneContactUserEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneContactManager implements PhoneContactRepository {

    /**
     * Single shared instance, created on the first getInstance call; every caller shares the
     * cached list below.
     */
    private static PhoneContactManager instance;

    /**
     * Last list that was loaded or synced, and null until getContacts or a sync runs. It belongs
     * to contactsUserId and is replaced, not merged, by each new load.
     */
    private List<PhoneContactUserEntity> contacts;

    private long contactsUserId;

    private PhoneContactManager() {
    }

    public static PhoneContactManager getInstance() {
        if (instance == null) {
            synchronized (PhoneContactManager.class) {
                if (instance == null) {
                    instance = new PhoneContactManager();
                }
            }
        }
        return instance;
    }

    @Override
    public List<PhoneContactUserEntity> getContacts(long userId) {
        // Preferences are read while no list is held in memory for this user id. After that, the
        // same list is returned.
        if (contacts == null || contactsUserId != userId) {
            contacts = loadCachedContacts(userId);
            contactsUserId = userId;
        }
        return contacts;
    }

    /**
     * Updates the in-memory cache and the stored copy together, so a later getContacts for the
     * same user returns this exact list without reading preferences.
     */
    private void cacheContacts(List<PhoneContactUserEntity> helpers, long userId) {
        contacts = helpers;
        contactsUserId = userId;
        persistContacts(helpers, userId);
    }

    /**
     * Stored as one JSON string under "PhoneContacts" in the preferences of the given user id, so
     * each account keeps its own list.
     */
    private void persistContacts(List<PhoneContactUserEntity> userList, long userId) {
        UserPreferences.putString(false, userId, "PhoneContacts", PhoneContactUserEntity.toJsonList(userList));
    }

    private List<PhoneContactUserEntity> loadCachedContacts(long userId) {
        String json = UserPreferences.getString(false, userId, "PhoneContacts", "");
        return PhoneContactUserEntity.fromJsonList(json);
    }

    @Override
    public void setRelation(long userId, int relation) {
        // Changes only the first entry whose user id matches, then stops. It expects contacts to
        // have been filled by getContacts or a sync. The change stays in memory and is not written
        // back to preferences.
        for (int i = 0; i < contacts.size(); i++) {
            PhoneContactUserEntity item = contacts.get(i);
            if (userId == item.getUserId()) {
                item.setRelevance(relation);
                break;
            }
        }
    }

    /**
     * Queries every phone-number row from the contacts provider, ordered by the primary sort key,
     * and turns each non-empty number into an entry with name, initial, number and country code.
     * Any exception, for example from a failed query, is caught and printed. The entries built
     * before it are still returned, so the result may be empty or partial.
     */
    @Override
    public List<PhoneContactUserEntity> readPhoneContacts(Context context) {
        List<PhoneContactUserEntity> phoneUserList = new ArrayList<>();
        try {
            ContentResolver resolver = context.getContentResolver();
            String[] PROJECTION = {
                    ContactsContract.CommonDataKinds.Phone._ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.Contacts.SORT_KEY_PRIMARY,
            };
            Cursor cur = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, null, null, ContactsContract.Contacts.SORT_KEY_PRIMARY);

            if (cur != null) {
                try {
                while (cur.moveToNext()) {
                    String name = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String phoneNumber = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Dashes and spaces are removed, so "138-0013 8000" becomes "13800138000"; the
                    // stored number later serves as the chunk key for matching server results.
                    phoneNumber = phoneNumber.replace("-", "").replace(" ", "");

                    if (!TextUtils.isEmpty(phoneNumber)) {
                        PhoneContactUserEntity phoneUser;
                        // International numbers are split by checking CountryCodes.CODES. Each
                        // matching prefix overwrites the previous one, so the last matching entry
                        // in the array decides both the code and what is stripped. If none
                        // matches, the full number with its plus sign is kept and the code stays
                        // empty until the default below.
                        if (phoneNumber.startsWith("+")) {
                            phoneUser = new PhoneContactUserEntity();
                            String phoneWithoutPrefix = phoneNumber.replace("+", "");
                            String[] prefixArray = CountryCodes.CODES;
                            int prefixLength = prefixArray.length;
                            // every matching country code is stripped from the original number
                            String localNumber = phoneNumber;
                            for (int i = 0; i < prefixLength; i++) {
                                String prefix = prefixArray[i];
                                if (phoneWithoutPrefix.startsWith(prefix)) {
                                    localNumber = phoneNumber.replace("+" + prefix, "");
                                    phoneUser.setCountryCode(prefix);
                                }
                            }
                            phoneUser.setPhoneNumber(localNumber);
                        } else {
                            phoneUser = new PhoneContactUserEntity();
                            phoneUser.setPhoneNumber(phoneNumber);
                        }
                        phoneUser.setContactName(name);
                        phoneUser.setInitial(PinyinUtils.getInitial(name));

                        // Entries still without a code, including every number written without a
                        // plus sign, get "86", so each entry from this method carries a country
                        // code.
                        if (TextUtils.isEmpty(phoneUser.getCountryCode())) {
                            phoneUser.setCountryCode("86");
                        }
                        phoneUserList.add(phoneUser);
                    }
                }
                } finally {
                    // Closed in finally so the cursor is released even when a row throws.
                    cur.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return phoneUserList;
    }

    /**
     * Matches the local contacts against the server in chunks of 200, sent one after another. For
     * example, 450 contacts become chunks of 200, 200 and 50: three requests run in sequence and
     * the callback fires once, after the third succeeds. An empty input skips the network and
     * caches and reports an empty list straight away.
     */
    @Override
    public void syncContacts(long userId, String accessToken, final List<PhoneContactUserEntity> phoneUserList, final ContactsCallback callback) {
        final List<Map<String, PhoneContactUserEntity>> batchList = splitIntoChunks(phoneUserList, 200);
        int totalRequest = batchList.size();
        // Accumulator passed through every batch call; it becomes the cached list only when the
        // last batch succeeds.
        final List<PhoneContactUserEntity> responsedList = new ArrayList<>();
        if (totalRequest == 0) {
            cacheContacts(responsedList, userId);
            callback.onContactsLoaded(responsedList);
            return;
        }
        matchBatch(userId, accessToken, responsedList, batchList, 0, totalRequest, callback);
    }

    /**
     * Posts one chunk and, on success, calls itself from inside the response callback for the next
     * index, so chunks never overlap. Any failure ends the chain: the callback gets onError, later
     * chunks are not sent, and the partial accumulator is neither sorted nor cached.
     */
    private void matchBatch(final long userId, final String accessToken, final List<PhoneContactUserEntity> responsedList,
                            final List<Map<String, PhoneContactUserEntity>> batchList, final int currentBatchIndex,
                            final int totalRequest, final ContactsCallback callback) {
        // Keyed by cleaned number. Matched entries are removed below, so whatever remains
        // afterwards is the set of contacts the server did not return.
        final Map<String, PhoneContactUserEntity> batch = batchList.get(currentBatchIndex);

        Map<String, String> headerParam = new HashMap<String, String>();
        headerParam.put("Access-Token", accessToken);
        Map<String, String> parameters = new HashMap<String, String>();

        ArrayList<PhoneContactUserEntity> subList = new ArrayList<>(batch.values());
        String phones = buildPhonesParam(subList);
        parameters.put("phones", phones);

        String url = AppConfig2.getApiHost() + "/v1/friend/show_batch_by_phones.json";

        ApiClient.getInstance().post(url, headerParam, parameters, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    int errorCode = json.getInt("error_code");
                    if (errorCode == 0) {
                        JSONArray dataJSONArray = json.getJSONObject("data").getJSONArray("items");
                        int size = dataJSONArray.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject userJson = dataJSONArray.getJSONObject(i);
                            // Users that UserJsonParser cannot parse are skipped entirely.
                            UserEntity user = UserJsonParser.parseUser(userJson);
                            if (user != null) {
                                PhoneContactUserEntity phoneUser = new PhoneContactUserEntity(user);
                                int relation = userJson.getInt("friend_relation");
                                // relation 3 is shown the same as relation 1
                                if (relation == 3) {
                                    relation = 1;
                                }
                                phoneUser.setRelevance(relation);
                                phoneUser.setCreateTime(userJson.optLong("create_time"));
                                // The server's phone and phone_cc replace the local values.
                                // Matching relies on the returned phone string being equal to a
                                // chunk key, so a user reported with a number in another form is
                                // dropped.
                                phoneUser.setPhoneNumber(userJson.getString("phone"));
                                phoneUser.setCountryCode(String.valueOf(userJson.optInt("phone_cc")));

                                // A server user is kept only when its phone is a key of this
                                // chunk. On a match, the local name and avatar are copied over and
                                // the key is removed, so a second user with the same phone is
                                // skipped and the contact is not added again as unmatched.
                                String phoneNumber = phoneUser.getPhoneNumber();
                                PhoneContactUserEntity item = batch.get(phoneNumber);
                                if (item == null) {
                                    continue;
                                }

                                phoneUser.setContactName(item.getContactName());
                                phoneUser.setContactAvatar(item.getContactAvatar());

                                responsedList.add(phoneUser);
                                batch.remove(phoneNumber);
                            }
                        }
                        // Leftover contacts had no registered user and are appended unchanged, so
                        // each distinct number of the chunk appears exactly once in the
                        // accumulator.
                        List<PhoneContactUserEntity> unusedUsers = new ArrayList<>(batch.values());
                        if (unusedUsers.size() > 0) {
                            responsedList.addAll(unusedUsers);
                        }

                        // Only the last index sorts, caches and notifies; earlier indices start
                        // the next chunk at index plus one.
                        if (currentBatchIndex != totalRequest - 1) {
                            matchBatch(userId, accessToken, responsedList, batchList, currentBatchIndex + 1, totalRequest, callback);
                        } else {
                            sortContacts(responsedList);
                            cacheContacts(responsedList, userId);
                            callback.onContactsLoaded(responsedList);
                        }
                    } else {
                        // A non-zero error_code passes the server's msg through; optString gives
                        // an empty string when msg is missing.
                        String msg = json.optString("msg");
                        callback.onError(msg);
                    }

                } catch (JSONException e) {
                    callback.onError(null);
                }
            }

        }, new ErrorCallback() {
            @Override
            public void onError(Exception error) {
                callback.onError(null);
            }
        });
    }

    /**
     * Joins entries as number|code separated by commas, leaving off "|code" when the code is
     * empty. For example, 13800138000 with 86 and 5551234 with no code give
     * "13800138000|86,5551234".
     */
    private String buildPhonesParam(List<PhoneContactUserEntity> phoneHelpers) {
        StringBuilder stringBuilder = new StringBuilder("");
        int helperSize = phoneHelpers.size();

        for (int i = 0; i < helperSize; i++) {
            PhoneContactUserEntity helper = phoneHelpers.get(i);
            stringBuilder.append(helper.getPhoneNumber());
            String countryCode = helper.getCountryCode();
            if (!TextUtils.isEmpty(countryCode)) {
                stringBuilder.append("|").append(countryCode);
            }
            if (i != helperSize - 1) {
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Starts a new map at every index divisible by maxCount, so with 200 the maps begin at 0, 200
     * and 400 and each holds at most 200 entries. Contacts sharing a number within one chunk
     * collapse to the later one. totalRequest is only an initial capacity: 400 contacts give
     * capacity 3 but two maps.
     */
    private List<Map<String, PhoneContactUserEntity>> splitIntoChunks(List<PhoneContactUserEntity> phleoneUsers, int maxCount) {
        int size = phleoneUsers.size();
        int totalRequest = size / maxCount + 1;

        List<Map<String, PhoneContactUserEntity>> batchList = new ArrayList<>(totalRequest);
        Map<String, PhoneContactUserEntity> batch = null;
        for (int i = 0; i < size; i++) {
            PhoneContactUserEntity helper = phleoneUsers.get(i);
            if (i % maxCount == 0) {
                batch = new HashMap<>();
                batchList.add(batch);
            }
            batch.put(helper.getPhoneNumber(), helper);
        }

        return batchList;
    }

    /**
     * Orders by createTime descending, so larger times come first. Equal times, including both
     * zero, are ordered by initial ascending, since negating rhs-versus-lhs has the sign of
     * lhs-versus-rhs. For example, times 200, 100, 0, 0 with initials B and A on the zeros sort as
     * 200, 100, A, B.
     */
    private void sortContacts(List<PhoneContactUserEntity> responsedList) {
        Collections.sort(responsedList, new Comparator<PhoneContactUserEntity>() {
            @Override
            public int compare(PhoneContactUserEntity lhs, PhoneContactUserEntity rhs) {
                long lhsTime = lhs.getCreateTime();
                long rhsTime = rhs.getCreateTime();

                int result;
                if (lhsTime == 0 && rhsTime == 0) {
                    result = -rhs.getInitial().compareTo(lhs.getInitial());
                } else {
                    if (lhsTime > rhsTime) {
                        result = -1;
                    } else if (lhsTime < rhsTime) {
                        result = 1;
                    } else {
                        result = -rhs.getInitial().compareTo(lhs.getInitial());
                    }
                }
                return result;
            }
        });
    }

    /**
     * Posts one invite for the contact's number, adding country_code only when the entry has one.
     * Results come back with the same entry object so the caller can tell which row they belong
     * to. Server errors pass msg on; parse and network failures pass null.
     */
    @Override
    public void inviteBySms(String accessToken, final PhoneContactUserEntity helper, final InviteCallback callback) {
        Map<String, String> headerParam = new HashMap<String, String>();
        headerParam.put("Access-Token", accessToken);
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", helper.getPhoneNumber());
        String countryCode = helper.getCountryCode();
        if (!TextUtils.isEmpty(countryCode)) {
            params.put("country_code", countryCode);
        }

        String url = AppConfig2.getApiHost() + "/v1/friend/sms_invite.json";

        ApiClient.getInstance().post(url, headerParam, params, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    int errorCode = json.getInt("error_code");
                    if (errorCode == 0) {
                        callback.onInviteSent(helper);
                    } else {
                        String msg = json.optString("msg");
                        callback.onInviteFailed(helper, msg);
                    }

                } catch (JSONException e) {
                    callback.onInviteFailed(helper, null);
                }
            }

        }, new ErrorCallback() {
            @Override
            public void onError(Exception error) {
                callback.onInviteFailed(helper, null);
            }
        });
    }
}
