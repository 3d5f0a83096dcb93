/*
 * Both values are fixed by the constructor; there are no setters, and only the id has a getter.
 */
package com.selnotec.tru_Realty.Model;

/**
 * An id with a display name. Spinners show toString(), which is the name.
 */
public class NameId {

    private int Id;
    private String Name;

    public NameId(int id, String name) {
        Id = id;
        Name = name;
    }

    public int getId() {
        return Id;
    }

    @Override
    public String toString() {
        return Name;
    }
}
