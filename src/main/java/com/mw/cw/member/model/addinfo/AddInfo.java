/*
 * Holds the member profile fields sent to the server, plus a fluent Builder that collects them
 * before build() copies them into a new AddInfo.
 */
package com.mw.cw.member.model.addinfo;

public class AddInfo {
    public String name;
    public String phone;
    /**
     * The only constructor overwrites these initializers, so a Builder that never set company,
     * birthDay or hobby yields null for them, not an empty string.
     */
    public int sex = 0;
    public String company = "";
    public int birthYear = 0;
    public String birthDay = "";
    public String hobby = "";

    /**
     * Copies every Builder field as is with no checks, so name and phone may be null.
     */
    public AddInfo(Builder builder) {
        this.name = builder.name;
        this.phone = builder.phone;
        this.sex = builder.sex;
        this.company = builder.company;
        this.birthYear = builder.birthYear;
        this.birthDay = builder.birthDay;
        this.hobby = builder.hobby;
    }

    public static class Builder {
        public String name;
        public String phone;
        public int sex;
        public String company;
        public int birthYear;
        public String birthDay;
        public String hobby;

        /**
         * Each setter stores its value and returns the same Builder so calls chain; calling a
         * setter again replaces the earlier value.
         */
        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder phone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder company(String company) {
            this.company = company;
            return this;
        }

        public Builder sex(int sex) {
            this.sex = sex;
            return this;
        }

        public Builder birthYear(int year) {
            this.birthYear = year;
            return this;
        }

        public Builder birthDay(String day) {
            this.birthDay = day;
            return this;
        }

        public Builder hobby(String hobby) {
            this.hobby = hobby;
            return this;
        }

        public AddInfo build() {
            return new AddInfo(this);
        }

    }
}
