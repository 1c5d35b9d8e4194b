/*
 * Profile fills one from the PROFILE answer through mapObjToPojo and builds a fresh one from its
 * three text fields for updateProfile. A field the server omits stays null after Gson mapping.
 */
package com.priretia.play4win.model.userprofile;

/**
 * The user's details that the Profile screen shows and edits.
 */
public class UserProfileDTO {
    private String name;
    private String email;
    private String mobile;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
