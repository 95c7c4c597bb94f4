/*
 * Holds the seven text fields of one record. The constructor fills them once and getters read them
 * back. There are no setters, so an instance keeps its values after construction.
 */
package com.tortavia.ramadanapplication;

public class Ecode{

    private String id;
    private String code;
    private String tag;
    private String type;
    private String ingredient;
    private String description;
    private String isHalal;

    /**
     * SplashActivity passes the text file's sixth column as isHalal and its seventh as
     * description, so the column order and the parameter order differ.
     */
    public Ecode(String id, String code, String tag, String type, String ingredient, String description, String isHalal){
        this.id = id;
        this.code = code;
        this.tag = tag;
        this.type = type;
        this.ingredient = ingredient;
        this.description = description;
        this.isHalal = isHalal;
    }

    public String getId(){
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getTag(){
        return tag;
    }

    public String getType() {
        return type;
    }

    public String getIngredient() {
        return ingredient;
    }

    public String getDescription(){
        return description;
    }

    public String getIsHalal() {
        return isHalal;
    }

    @Override
    public String toString() {
        // Leaves out description and puts tag after ingredient.
        return id + " " + code + " " + type + " " + ingredient + " " + tag + " " + isHalal;
    }
}
