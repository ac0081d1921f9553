/*
 * Parsed product list: a status, a message and a list of products with id, name and price.
 */
package com.app.speedup.data.bean;

import java.util.List;

public class ListProductBean {
    private int status;
    private String msg;
    private List<DataDTO> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private String id;
        private String name;
        /**
         * The price is a string, so any formatting or arithmetic happens where it is read.
         */
        private String priceNew;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPriceNew() {
            return priceNew;
        }
    }
}
