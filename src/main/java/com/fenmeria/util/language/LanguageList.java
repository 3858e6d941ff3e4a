package com.fenmeria.util.language;

/** A language of the language picker: its name and its flag (a drawable id). */
public class LanguageList {
    public String name;
    public int flag;

    public LanguageList(String name, int flag) {
        this.name = name;
        this.flag = flag;
    }
}
