/*
 * Stores saved accounts as a JSON array of User in the app's files directory. Every read reloads
 * the file into one shared list object. saveUser and removeUser reload, edit that list and write
 * the whole array back, so the file stays the source of truth. The package-level readUsers and
 * writeUsers are reused by the migration classes.
 */
package com.game.sdk.reconstract.manager;

import android.text.TextUtils;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 本设备登录过的账号列表，以JSON保存在应用的files目录，最近登录的在最前
 */
public class FileUserInfoManager {
    private static final String TAG = FileUserInfoManager.class.getName();
    private static final String FILE_NAME = "gm_user_info_list.json";

    private static FileUserInfoManager instance;

    /**
     * Reused by every getUserList call. Callers holding it see its contents replaced on the next
     * read.
     */
    private List<User> userList = new ArrayList<>();

    public static FileUserInfoManager getInstance() {
        if (instance == null) {
            instance = new FileUserInfoManager();
        }
        return instance;
    }

    private FileUserInfoManager() {
    }

    private File getFile() {
        // Needs Config.getApplication() to be set before any read or write.
        return new File(Config.getApplication().getFilesDir(), FILE_NAME);
    }

    /**
     * 账号列表(每次从文件刷新，返回同一个列表对象)
     */
    public List<User> getUserList() {
        userList.clear();
        userList.addAll(readUsers(getFile()));
        return userList;
    }

    /**
     * 最近一次登录的账号
     */
    public User getLastUser() {
        List<User> list = getUserList();
        // A missing or unreadable file gives an empty list, so this returns null.
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * 保存账号，同一uid只保留一份，放到最前
     */
    public void saveUser(User user) {
        if (user == null) {
            return;
        }
        // Reloads first, so the edit starts from the file and not from a stale list.
        getUserList();
        removeSameUid(user);
        // For example, file [A uid 1, B uid 2] and saving B' with uid 2 gives [B', A].
        userList.add(0, user);
        writeUsers(getFile(), userList);
    }

    public void removeUser(User user) {
        if (user == null) {
            return;
        }
        getUserList();
        removeSameUid(user);
        writeUsers(getFile(), userList);
    }

    private void removeSameUid(User user) {
        Iterator<User> iterator = userList.iterator();
        while (iterator.hasNext()) {
            // TextUtils.equals treats two null uids as equal, so users without a uid replace each
            // other.
            if (TextUtils.equals(iterator.next().uid, user.uid)) {
                iterator.remove();
            }
        }
    }

    static List<User> readUsers(File file) {
        List<User> list = null;
        if (file != null && file.exists()) {
            try {
                String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                list = new Gson().fromJson(json, new TypeToken<List<User>>() {
                }.getType());
            } catch (Exception e) {
                ULogUtil.d(TAG, "read user list fail:" + e.getMessage());
            }
        }
        // Gson yields null for empty input. That case and any read or parse error become an empty
        // list.
        return list == null ? new ArrayList<User>() : list;
    }

    static void writeUsers(File file, List<User> list) {
        try {
            // Overwrites the whole file with the list. A write failure is only logged, so callers
            // are not told.
            Files.write(file.toPath(), new Gson().toJson(list).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            ULogUtil.d(TAG, "write user list fail:" + e.getMessage());
        }
    }
}
