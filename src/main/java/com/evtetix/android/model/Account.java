/*
 * Immutable account record parsed from JSON by valueOf, with value-based equals and hashCode over
 * all four fields. The server's relative placeholder photo path is replaced by an absolute URL, so
 * a placeholder photo is stored as a full address.
 */
package com.evtetix.android.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Account {
    private final int id;
    private final String name;
    private final String photo;
    private final String fullDomain;
    private final static String MISSING_PHOTO_URL = "/photos/thumb/missing.png";

    public static Account valueOf(JSONObject jsonObject) throws NumberFormatException, JSONException {
        // The id is read as a string and then parsed, so a non-numeric id throws
        // NumberFormatException, while an absent key throws JSONException.
        int id = Integer.parseInt(jsonObject.getString("id"));
        String name = jsonObject.getString("name");
        String fullDomain = jsonObject.getString("full_domain");
        String photo = jsonObject.getString("photo");
        // Only an exact match of the placeholder path is replaced; any other value, relative or
        // not, is kept as it is.
        if(photo.equals(MISSING_PHOTO_URL)) {
            photo = getMissingPhotoFullUrl();
        }
        return new Account(id, name, photo, fullDomain);
    }

    public Account(int id, String name, String photo, String fullDomain) {
        this.id = id;
        this.name = name;
        this.photo = photo;
        this.fullDomain = fullDomain;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getFullDomain() {
        return fullDomain;
    }

    private static String getMissingPhotoFullUrl() {
        return "https://app.example/photos/thumb/missing.png";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because the exact classes are compared, an instance of a subclass never equals an
        // Account.
        if (o == null || getClass() != o.getClass()) return false;

        Account account = (Account) o;

        if (id != account.id) return false;
        // The fields are dereferenced without null checks, so an Account built with a null name,
        // photo or domain throws here; valueOf cannot pass null, since getString returns a string
        // or throws.
        if (!fullDomain.equals(account.fullDomain)) return false;
        if (!name.equals(account.name)) return false;
        if (!photo.equals(account.photo)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals, using the usual multiply-by-31 scheme, so equal
        // accounts get equal hashes.
        int result = id;
        result = 31 * result + name.hashCode();
        result = 31 * result + photo.hashCode();
        result = 31 * result + fullDomain.hashCode();
        return result;
    }
}
