/*
 * Holds a parsed acquire answer: a status, a message and a data block with the user's membership
 * values, a geo string, a default gateway list and gateways grouped by location. The classes have
 * no setters or constructors, so only a reflective JSON parser such as the Gson the activities use
 * fills them; a key missing from the JSON leaves primitives at 0 or false and objects null.
 */
package com.app.speedup.data.bean;

import java.util.List;

public class AcquireV3Bean {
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
        private UserDTO user;
        private String geo;
        /**
         * Uses the same GatewaysDTO type as the per-location lists, so a gateway carries the same
         * fields with or without a location.
         */
        private List<LocationGatewaysDTO.GatewaysDTO> defaultGatewayList;
        /**
         * Each entry pairs one location with its own list of gateways.
         */
        private List<LocationGatewaysDTO> locationGateways;

        public UserDTO getUser() {
            return user;
        }

        public String getGeo() {
            return geo;
        }

        /**
         * Returns the parsed list itself, so a caller's change is seen by every later reader.
         */
        public List<LocationGatewaysDTO.GatewaysDTO> getDefaultGatewayList() {
            return defaultGatewayList;
        }

        public List<LocationGatewaysDTO> getLocationGateways() {
            return locationGateways;
        }

        public static class UserDTO {
            private String vipEndTimeStr;
            private int unViewedTicketCount;
            /**
             * A long, unlike the int counters beside it.
             */
            private long vipTimeLeft;
            private int status;
            private boolean paid;

            public String getVipEndTimeStr() {
                return vipEndTimeStr;
            }

            public int getUnViewedTicketCount() {
                return unViewedTicketCount;
            }

            public long getVipTimeLeft() {
                return vipTimeLeft;
            }

            public int getStatus() {
                return status;
            }

            public boolean isPaid() {
                return paid;
            }
        }

        /**
         * Nested inside DataDTO and referenced from defaultGatewayList as
         * LocationGatewaysDTO.GatewaysDTO.
         */
        public static class LocationGatewaysDTO {
            private LocationDTO location;
            private List<GatewaysDTO> gateways;

            public LocationDTO getLocation() {
                return location;
            }

            public List<GatewaysDTO> getGateways() {
                return gateways;
            }

            public static class LocationDTO {
                private String name;

                public String getName() {
                    return name;
                }
            }

            public static class GatewaysDTO {
                private String remark;
                private String ip;
                /**
                 * The port is an int, while the address is kept as a string in ip.
                 */
                private int port;
                private String cert;
                private String img;

                public String getRemark() {
                    return remark;
                }

                public String getIp() {
                    return ip;
                }

                public int getPort() {
                    return port;
                }

                public String getCert() {
                    return cert;
                }

                public String getImg() {
                    return img;
                }
            }
        }
    }
}
