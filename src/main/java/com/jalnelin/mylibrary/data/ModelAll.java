package com.jalnelin.mylibrary.data;

/**
 * One saved customer number of the DAO tables: id, name and operator. toString gives the id,
 * which the suggestion fields write into the box.
 */
public class ModelAll {
    private String id;
    private String name;
    private String operator;

    public ModelAll() {
    }

    public ModelAll(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    @Override
    public String toString() {
        return id;
    }
}
