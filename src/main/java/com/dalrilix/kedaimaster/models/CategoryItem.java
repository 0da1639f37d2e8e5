package com.dalrilix.kedaimaster.models;

/**
 * A product category as the backend sends it. The dashboard adds a local "Semua" entry with id "0".
 */
public class CategoryItem {

    private String id;
    private String name;
    private String imgUrl;
    private String createdAt;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getImgUrl() { return imgUrl; }

    public String getCreatedAt() { return createdAt; }
}
