/*
 * Reads an account list from the same file name in the app's cache directory, using the parser in
 * FileUserInfoManager, and copies it into the current store.
 */
package com.game.sdk.reconstract.manager;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.model.User;

import java.io.File;
import java.util.List;

/**
 * 旧版本保存在cache目录的账号列表，只用于迁移
 */
public class FileUserInfoManagerCache {
    private static final String FILE_NAME = "gm_user_info_list.json";

    private static FileUserInfoManagerCache instance;

    public static FileUserInfoManagerCache getInstance() {
        if (instance == null) {
            instance = new FileUserInfoManagerCache();
        }
        return instance;
    }

    private FileUserInfoManagerCache() {
    }

    public List<User> getUserList() {
        return FileUserInfoManager.readUsers(new File(Config.getApplication().getCacheDir(), FILE_NAME));
    }

    /**
     * 把账号迁移到当前的账号列表，保持原有顺序
     */
    public void saveToCache() {
        List<User> list = getUserList();
        // Walks from last to first, so each saveUser puts the next newer account on top. [X, Y, Z]
        // ends as X, Y, Z ahead of the existing entries, replacing any entry with the same uid.
        for (int i = list.size() - 1; i >= 0; i--) {
            FileUserInfoManager.getInstance().saveUser(list.get(i));
        }
    }
}
