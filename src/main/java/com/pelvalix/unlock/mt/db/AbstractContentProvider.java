/*
 * Base for content providers that find their own authority in the package's provider entries when
 * created, store it in a shared static field, then call the subclass hooks that build URIs and set
 * up URI matching, in that order.
 */
package com.pelvalix.unlock.mt.db;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

public abstract class AbstractContentProvider extends ContentProvider{

	/**
	 * Static, so all subclasses share one value; each onCreate overwrites it, and it is null if no
	 * entry matches.
	 */
	protected static String AUTHORITIES;
 

	@Override
	public boolean onCreate() {
		// Set before the hooks run so initURI can build URIs from it.
		AUTHORITIES = getAuthority(getContext(), getClass());
		initURI();
		initConfigureMatch();
		return false;
	}

	/**
	 * 初始化URI
	 */
	protected abstract void initURI();


	/**
	 * 初始化UriMatch 
	 */
	protected abstract void initConfigureMatch();

	
	/**
	 * Returns the authority of the first provider entry whose name, as written or expanded against
	 * the package name, equals the class name; returns null on no match or a failed package
	 * lookup.
	 */
	public static String getAuthority(Context context, Class<? extends ContentProvider> clazz) {
		String authority = null;
		try {
			PackageManager pm = context.getPackageManager();
			String packageName = context.getPackageName();
			String providerClassName = clazz.getName();
			PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PROVIDERS);
			ProviderInfo providerInfo = null;
			for (ProviderInfo PI : packageInfo.providers) {
				// 如果类名完全相同，或者以点开头且拼合后相同，说明provider的名称正确
				if (providerClassName.equals(PI.name) || providerClassName.equals(combine(packageName, PI.name))) {
					providerInfo = PI;
					break;
				}
			}
			if (providerInfo != null) {
				authority = providerInfo.authority;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return authority;
	}

	private static String combine(String prefix, String suffix) {
		// Expands a short name: package "a.b" with ".P" gives "a.b.P", and with "P" also gives
		// "a.b.P".
		return suffix.startsWith(".") ? (prefix + suffix) : (prefix + "." + suffix);
	}
 
}
