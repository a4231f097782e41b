package net.oblatro.jncloud;

/** 
 * Automatically generated file. DO NOT MODIFY 
 */
public final class Manifest { 
    /**
     * Holds custom permission names generated from the app manifest.
     */
    public final static class permission {
		public final static String JPUSH_MESSAGE = "net.oblatro.jncloud.permission.JPUSH_MESSAGE";
	}
}
