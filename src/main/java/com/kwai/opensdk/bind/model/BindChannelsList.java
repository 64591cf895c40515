/*
 * Holds a user's bound accounts, unique by channel string, and tells an optional listener about
 * each change with OP_ADD or OP_DEL. Lookups call equals on each stored bean's channel, so every
 * stored bean needs a non-null channel. The String overloads wrap the channel in a new bean that
 * has only the channel set.
 */
package com.kwai.opensdk.bind.model;

import com.kwai.common.mock.user.bean.PlatformAccountBean;

import java.util.ArrayList;
import java.util.List;

public class BindChannelsList {
    public static final int OP_ADD = 1;
    public static final int OP_DEL = 2;
    private ListModifiedListener mListModifiedListener;

    public void setListModifiedListener(ListModifiedListener listModifiedListener) {
        this.mListModifiedListener = listModifiedListener;
    }

    public interface ListModifiedListener {
        void modified(PlatformAccountBean accountBean,int optType);
    }

    private List<PlatformAccountBean> mHadBindChannelsList = new ArrayList<>();

    public void add(PlatformAccountBean accountBean) {
        // A bean whose channel is already present is dropped, and the listener is not called.
        if (contains(accountBean)) {
            return;
        }
        mHadBindChannelsList.add(accountBean);
        if (mListModifiedListener != null) {
            mListModifiedListener.modified(accountBean,OP_ADD);
        }
    }
    public void add(String newChannel) {
        PlatformAccountBean accountBean=new PlatformAccountBean();
        accountBean.setChannel(newChannel);
        add(accountBean);
    }


    public void remove(PlatformAccountBean accountBean) {
        for (PlatformAccountBean account : mHadBindChannelsList) {
            if(account.getChannel().equals(accountBean.getChannel())){
                // Only the first match is removed. The break is required because continuing the
                // for-each after remove would throw ConcurrentModificationException.
                mHadBindChannelsList.remove(account);
                if (mListModifiedListener != null) {
                    // The listener receives the argument bean, not the stored one.
                    mListModifiedListener.modified(accountBean,OP_DEL);
                }
                break;
            }
        }
    }

    public void remove(String channel) {
        PlatformAccountBean accountBean=new PlatformAccountBean();
        accountBean.setChannel(channel);
        remove(accountBean);
    }

    public boolean contains(PlatformAccountBean accountBean) {
        return contains(accountBean.getChannel());
    }

    public boolean contains(String channel) {
        for (PlatformAccountBean account : mHadBindChannelsList) {
            if(account.getChannel().equals(channel)){
                return true;
            }
        }
        return false;
    }

    public PlatformAccountBean get(String channel) {
        for (PlatformAccountBean account : mHadBindChannelsList) {
            if(account.getChannel().equals(channel)){
                return account;
            }
        }
        return null;
    }

    public int size() {
        return mHadBindChannelsList.size();
    }

    /**
     * Skips beans whose channel is already stored, including beans added earlier in this same
     * call.
     */
    public void addAll(List<PlatformAccountBean> accountBeans) {
        for (PlatformAccountBean accountBean : accountBeans) {
            if(!contains(accountBean)){
                mHadBindChannelsList.add(accountBean);
            }
        }
        if (mListModifiedListener != null) {
            // One notification covers the whole batch and carries a new empty bean. It is sent
            // even when nothing was added.
            mListModifiedListener.modified(new PlatformAccountBean(),OP_ADD);
        }
    }
}
