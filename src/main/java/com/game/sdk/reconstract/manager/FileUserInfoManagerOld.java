/*
 * Reads an account list from the app-specific external files directory and copies it into the
 * current store through FileUserInfoManager.
 */
package com.game.sdk.reconstract.manager;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.model.User;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 更早版本保存在外部存储的账号列表，只用于迁移
 */
public class FileUserInfoManagerOld {
    private static final String FILE_NAME = "gm_user_info_list.json";

    private static FileUserInfoManagerOld instance;

    public static FileUserInfoManagerOld getInstance() {
        if (instance == null) {
            instance = new FileUserInfoManagerOld();
        }
        return instance;
    }

    private FileUserInfoManagerOld() {
    }

    public List<User> getUserList() {
        File dir = Config.getApplication().getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable; that case yields an
        // empty list.
        if (dir == null) {
            return new ArrayList<>();
        }
        return FileUserInfoManager.readUsers(new File(dir, FILE_NAME));
    }

    /**
     * 把账号迁移到当前的账号列表，保持原有顺序
     */
    public void saveToCache() {
        List<User> list = getUserList();
        // Iterates backwards, so repeated insert-at-front keeps the source order. The source file
        // is left in place.
        for (int i = list.size() - 1; i >= 0; i--) {
            FileUserInfoManager.getInstance().saveUser(list.get(i));
        }
    }
}
