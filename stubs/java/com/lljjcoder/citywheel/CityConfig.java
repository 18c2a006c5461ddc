// Stand-in for CityPicker's CityConfig (not served by the registry): keeps the title and the default province/city/district.
package com.lljjcoder.citywheel;

import android.content.Context;

public class CityConfig {

    public enum CityInfoType {
        BASE, DETAIL
    }

    public enum WheelType {
        PRO, PRO_CITY, PRO_CITY_DIS
    }

    private final String title;
    private final String defaultProvinceName;
    private final String defaultCityName;
    private final String defaultDistrict;

    private CityConfig(Builder builder) {
        title = builder.title;
        defaultProvinceName = builder.province;
        defaultCityName = builder.city;
        defaultDistrict = builder.district;
    }

    public String getTitle() {
        return title;
    }

    public static class Builder {
        private String title;
        private String province;
        private String city;
        private String district;

        public Builder(Context context) {
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /**
         * Ignores the colour, as do the other style, count and type setters below. CityPicker's
         * own builder keeps each of these for the wheel it draws.
         */
        public Builder titleBackgroundColor(String color) {
            return this;
        }

        public Builder textSize(int size) {
            return this;
        }

        public Builder titleTextColor(String color) {
            return this;
        }

        public Builder confirTextColor(String color) {
            return this;
        }

        public Builder cancelTextColor(String color) {
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public Builder visibleItemsCount(int count) {
            return this;
        }

        public Builder setCityInfoType(CityInfoType type) {
            return this;
        }

        public Builder setCityWheelType(WheelType type) {
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
