/*
 * Holds one lazily created instance of each of seven modules for a context. Each getter builds its
 * module with getContext() on first use and calls onInit once, so later calls return the same
 * object. releaseLogin, releaseGame and releaseAccount call onShutdown and clear the field, so the
 * next getter call builds a fresh module. releaseAll calls onRelease on whichever modules exist
 * without clearing any field.
 */
package com.telralor.freelol.network;

import android.content.Context;

import com.telralor.freelol.gamedata.GameDataLoader;
import com.telralor.freelol.login.AccountManager;
import com.telralor.freelol.login.LoginManager;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.payment.PayOrder;
import com.telralor.freelol.network.user.RoleManager;
import com.telralor.freelol.update.UpdateChecker;
import com.telralor.freelol.roots.ContextHolder;
import com.telralor.freelol.roots.ContextHolderBase;

import org.apache.log4j.Logger;

/**
 * 网络管理类
 */
public class NetworkManager extends ContextHolder {
    private static final Logger logger = Logger.getLogger(NetworkManager.class);

    private UpdateChecker loginModule;
    private LoginManager gameModule;

    private ApiClient accountModule;
    private GameDataLoader chatModule;
    private AccountManager configModule;
    private RoleManager settingsModule;
    private PayOrder payModule;


    public NetworkManager(Context context) {
        super(context);
    }

    public UpdateChecker getLoginModule() {
        if (loginModule == null) {
            loginModule = new UpdateChecker(getContext());
            // onInit runs only when the module is created, before it is handed out.
            loginModule.onInit();
        }
        return loginModule;
    }

    public LoginManager getGameModule() {
        if (gameModule == null) {
            gameModule = new LoginManager(getContext());
            gameModule.onInit();
        }
        return gameModule;
    }

    public ApiClient getAccountModule() {
        if (accountModule == null) {
            accountModule = new ApiClient(getContext());
            accountModule.onInit();
        }
        return accountModule;
    }

    public GameDataLoader getChatModule() {
        if (chatModule == null) {
            chatModule = new GameDataLoader(getContext());
            chatModule.onInit();
        }
        return chatModule;
    }

    public AccountManager getConfigModule() {
        if (configModule == null) {
            configModule = new AccountManager(getContext());
            configModule.onInit();
        }
        return configModule;
    }

    public RoleManager getSettingsModule() {
        if (settingsModule == null) {
            settingsModule = new RoleManager(getContext());
            settingsModule.onInit();
        }
        return settingsModule;
    }

    public PayOrder getPayModule() {
        if (payModule == null) {
            payModule = new PayOrder(getContext());
            payModule.onInit();
        }
        return payModule;
    }

    public void releaseLogin() {
        // Requires the module to exist; call getLoginModule first or check isLoginLoaded.
        loginModule.onShutdown();
        loginModule = null;
    }

    public void releaseGame() {
        // Requires the module to exist; check isGameLoaded first.
        gameModule.onShutdown();
        gameModule = null;
    }

    private void releaseAccount() {
        // Same rule as releaseLogin; it is private, so only this class can shut down this module.
        accountModule.onShutdown();
        accountModule = null;
    }

    public boolean isLoginLoaded() {
        return loginModule != null;
    }

    public boolean isGameLoaded() {
        return gameModule != null;
    }

    public boolean isAccountLoaded() {
        return accountModule != null;
    }

    private void releaseModule(ContextHolderBase module) {
        // The null check lets releaseAll run when only some modules were ever created.
        if (module != null) {
            module.onRelease();
        }
    }

    /**
     * Uses onRelease rather than onShutdown and leaves the fields set, so later getters return the
     * same released instances and the is...Loaded checks still report true.
     */
    public void releaseAll() {
        releaseModule(loginModule);
        releaseModule(gameModule);
        releaseModule(accountModule);
        releaseModule(chatModule);
        releaseModule(configModule);
        releaseModule(settingsModule);
        releaseModule(payModule);
    }
}
