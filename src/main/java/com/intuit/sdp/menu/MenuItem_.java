/*
 * Holds one menus row, both as Gson fills it from a server reply and as the eleven-argument
 * constructor builds it, with a getter and setter for every field. Keys marked with
 * @SerializedName map snake_case or differing JSON names onto the fields, and the rest are matched
 * by their own field names.
 */
package com.intuit.sdp.menu;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the menus table: a category or an entry. id_ is the local row id when read from the
 * database, id__ the row's own id on the server.
 */
public class MenuItem_ {

    private int id_;
    @SerializedName("id")
    private int id__;
    @SerializedName("user_id")
    private int userId;
    @SerializedName("app_id")
    private int appId;
    @SerializedName("parent_id")
    private int parentId;
    private String logo;
    /**
     * The JSON key is name, but the field and its accessors carry the trailing underscore.
     */
    @SerializedName("name")
    private String name_;
    private String language;
    private String description;
    private String created;
    private String updated;

    /**
     * Gson can build the object through this no-argument constructor before it sets the fields.
     */
    public MenuItem_() {
    }

    /**
     * Arguments run in field order with the local id first. For example, new MenuItem_(1, 1, 1, 1,
     * 0, "", "Success", "english", ...) sets id_ and id__ to 1, userId and appId to 1, parentId to
     * 0 and name_ to Success.
     */
    public MenuItem_(int id_, int id__, int userId, int appId, int parentId, String logo, String name_, String language, String description, String created, String updated) {
        this.id_ = id_;
        this.id__ = id__;
        this.userId = userId;
        this.appId = appId;
        this.parentId = parentId;
        this.logo = logo;
        this.name_ = name_;
        this.language = language;
        this.description = description;
        this.created = created;
        this.updated = updated;
    }

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public int getId__() {
        return id__;
    }

    public void setId__(int id__) {
        this.id__ = id__;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }
}
