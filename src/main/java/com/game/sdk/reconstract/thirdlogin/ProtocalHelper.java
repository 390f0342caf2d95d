/*
 * Asks the server whether the user protocol still has to be shown, then either opens the protocol
 * screen or reports agreement at once. requestIsNeedOpenProtocol treats a protocol_status of 2 as
 * agreed and calls the listener's onAgree directly. Any other status, and any failed or errored
 * request, opens the protocol screen through Platform. On failure or error the ad info entity
 * cached in ConfigManager is first given protocol_status 0. The stored protocolListener and the
 * isAgree flag are only kept here for other code to set and read.
 */
package com.game.sdk.reconstract.thirdlogin;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.AdInfoEntity;

public class ProtocalHelper {

    private ProtocolListener protocolListener;

    private boolean isAgree;

    private static ProtocalHelper mInstance;

    /**
     * Creates the single instance lazily, checking again under the class lock so two threads
     * cannot both construct it.
     */
    public static ProtocalHelper getInstance() {
        if (mInstance == null) {
            synchronized (ProtocalHelper.class) {
                if (mInstance == null) {
                    mInstance = new ProtocalHelper();
                }
            }
        }
        return mInstance;
    }


    public ProtocolListener getProtocolListener() {
        return protocolListener;
    }

    public void setProtocolListener(ProtocolListener protocolListener) {
        this.protocolListener = protocolListener;
    }

    /**
     * The listener passed in goes straight to openUserProtocol or onAgree, not to the stored
     * protocolListener, so each request reports back to its own caller.
     */
    public void requestIsNeedOpenProtocol(final ProtocolListener listener) {
       UserCenterManager.getProtocol(new HttpRequestCallback() {

           @Override
           public void onSuccess(Object data) {
               AdInfoEntity adInfoEntity = (AdInfoEntity) data;
               int protocol_status = adInfoEntity.getProtocol_status();

               if (protocol_status != 2) {
                    Platform.getInstance().openUserProtocol(listener, true);
                } else {
                    listener.onAgree();
                }

           }

           @Override
           public void onFail(String msg) {
               super.onFail(msg);
               // Caching status 0 means later reads of the config's ad info see a status other
               // than 2, the same as a server answer that opens the protocol.
               AdInfoEntity adInfoEntity = ConfigManager.getInstance().getAdInfoEntity();
               adInfoEntity.setProtocol_status(0);
               ConfigManager.getInstance().setAdInfoEntity(adInfoEntity);
               Platform.getInstance().openUserProtocol(listener, true);
           }

           @Override
           public void onError(String msg) {
               super.onError(msg);
               AdInfoEntity adInfoEntity = ConfigManager.getInstance().getAdInfoEntity();
               adInfoEntity.setProtocol_status(0);
               ConfigManager.getInstance().setAdInfoEntity(adInfoEntity);
               Platform.getInstance().openUserProtocol(listener, true);
           }
       });

    }

    public boolean isAgree() {
        return isAgree;
    }

    public void setAgree(boolean agree) {
        isAgree = agree;
    }

    public interface ProtocolListener {
        public void onAgree();

        public void onDisagree();

    }

}
