/* Stand-in for the Play Billing Library (4.x calls), which no registry here serves: the store
 * connects and lists the asked products, nothing is owned, and every purchase flow ends unpaid.
 * See the README. */
package com.android.billingclient.api;

/** One product the store lists; the app only counts and hands them on. */
public class SkuDetails {
}
