/*
 * Parsed answer to placing an order: status, message and a data block with three strings, a pay
 * url, a url scheme and a QR code text.
 */
package com.app.speedup.data.bean;

public class PlaceOrderBean {
    private int status;
    private String msg;
    private DataDTO data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private String payurl;
        private String urlscheme;
        private String qrcode;

        public String getPayurl() {
            return payurl;
        }

        public String getUrlscheme() {
            return urlscheme;
        }

        public String getQrcode() {
            return qrcode;
        }
    }
}
