package com.kwai.opensdk.bind.model;

import static org.junit.Assert.assertEquals;

import com.kwai.common.mock.user.bean.PlatformAccountBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Job 37: the list of bound channels reports each change to its listener. */
public class BindChannelsListTest {
    @Test
    public void boundChannelListReportsItsChanges() {
        BindChannelsList list = new BindChannelsList();
        List<String> changes = new ArrayList<>();
        list.setListModifiedListener((bean, op) -> changes.add(bean.getChannel() + " " + op));
        list.add("qq");
        list.add("qq");
        list.remove("qq");
        PlatformAccountBean wechat = new PlatformAccountBean();
        wechat.setChannel("wechat");
        list.addAll(Arrays.asList(wechat));
        assertEquals(Arrays.asList("qq " + BindChannelsList.OP_ADD, "qq " + BindChannelsList.OP_DEL, "null " + BindChannelsList.OP_ADD), changes);
        assertEquals(wechat, list.get("wechat"));
    }
}
