package com.app.speedup.data.bean;

public class CheckVersionBean {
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
        private int version;
        private int minVersion;
        private String versionName;
        private String url;
        private String desc;

        public int getVersion() {
            return version;
        }

        public int getMinVersion() {
            return minVersion;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getUrl() {
            return url;
        }

        public String getDesc() {
            return desc;
        }
    }
}
