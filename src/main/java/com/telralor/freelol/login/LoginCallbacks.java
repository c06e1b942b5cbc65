package com.telralor.freelol.login;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.View;

import com.telralor.freelol.network.user.PlayerInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holder for the callback interfaces used by login and account operations. It has no state of its
 * own.
 */
public class LoginCallbacks {
	/**
	 * Defines a callback for various logon operations.
	 */
	public interface ActionCallback {
		void onComplete();
	}

	/**
	 * Defines a callback for image loading operations.
	 */
	public interface ImageLoadCallback {
		void onImageLoaded(String type, String imageUrl, View view, Bitmap bitmap);
	}

	/**
	 * Defines a callback for Account operations.
	 */
	public interface AccountListCallback {
		void onEmpty();

		void onFinished();

		void onLoaded(ArrayList<HashMap<String, Object>> accountList);
	}

	/**
	 * Defines a callback for Account operations.
	 */
	public interface AccountDbCallback {
		/**
		 * In LoginManager, the delete task calls onEmpty, the save task calls onFinished, and the
		 * load task calls onLoaded. onEmpty does not mean the list is empty.
		 */
		void onEmpty();

		void onFinished();

		/**
		 * Each map holds the user header, account id and password of one cached account, at most
		 * eight of them.
		 */
		void onLoaded(ArrayList<HashMap<String, Object>> accountList);
	}

	/**
	 * Defines a callback from various low-level requests.
	 */
	public interface BitmapCallback {
		/**
		 * Called when an operation that involves a bitmap has completed.
		 * @param bmp The bitmap.
		 * @param statusCode The result code.
		 */
		void onBitmap(Bitmap bmp, int statusCode);
	}

	/**
	 * Defines a callback from various low-level requests.
	 */
	public interface CodeCallback {
		/**
		 * Called with the result code of an operation.
		 */
		void onCode(int statusCode);
	}

	/**
	 * Defines a callback from various low-level requests.
	 */
	public interface LoginResultCallback {
		/**
		 * Called to return the result of an operation.
		 * @param statusCode 1 for success, otherwise an error code.
		 * @param playerInfo For login operations, parameter set to player information.
		 * @param errorMessage For login operations, parameter set to an error string.
		 */
		void onLoginResult(int statusCode, @Nullable PlayerInfo playerInfo, @Nullable String errorMessage);
	}

	/** Defines a callback from various low-level requests. */
	public interface ResultCallback {
		/**
		 * Called to return the result of an operation.
		 * @param statusCode The result code.
		 */
		void onResult(int statusCode);
	}
}
