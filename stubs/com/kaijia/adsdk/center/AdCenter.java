/*
 * Stand-in for the Kaijia ad SDK, which no registry here serves: the app only holds a field of
 * this type, and it shows no ads.
 */
package com.kaijia.adsdk.center;

public class AdCenter {
}
