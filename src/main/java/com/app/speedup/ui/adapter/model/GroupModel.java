/*
 * Pairs a group name with its list of gateway entries from the acquire response. Both values are
 * set once in the constructor and only read afterwards. The list is stored and returned by
 * reference, so changes a caller makes to it show through getItems.
 */
package com.app.speedup.ui.adapter.model;

import com.app.speedup.data.bean.AcquireV3Bean;

import java.util.List;

public class GroupModel {
    private String name;
    private List<AcquireV3Bean.DataDTO.LocationGatewaysDTO.GatewaysDTO> items;


    public GroupModel(String name, List<AcquireV3Bean.DataDTO.LocationGatewaysDTO.GatewaysDTO> items) {
        this.name = name;
        this.items = items;
    }

    public List<AcquireV3Bean.DataDTO.LocationGatewaysDTO.GatewaysDTO> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }
}
