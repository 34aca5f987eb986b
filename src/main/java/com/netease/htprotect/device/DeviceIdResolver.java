/*
 * Picks one device identifier per process by testing system properties, the manufacturer and brand
 * strings, the product and display names and the API level, then passing the Context to a single
 * source class chosen by those tests. The first getDeviceId call does this work under a lock, and
 * later calls read two volatile fields that are set when it ends. Build values are copied into
 * static fields when the class loads, so every test reads the same snapshot. decode produces each
 * string used as a property name, brand name or message, and matchesBrand and hasExcludedProperty
 * carry the tests inside getDeviceId.
 */
package com.netease.htprotect.device;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

public final class DeviceIdResolver {
    /**
     * API-level flags computed once in the static block; some branches test these while others
     * compare SDK_INT directly against 21, 23, 30, 31 or 32.
     */
    private static final boolean SDK_AT_LEAST_29;
    private static final boolean SDK_AT_LEAST_28;
    private static final boolean SDK_AT_LEAST_26;
    private static final int SDK_INT;
    private static final String MANUFACTURER;
    private static final String BRAND;
    private static final String PRODUCT;
    /**
     * Stays null until a resolution completes; readers skip the lock only after resolved is true.
     */
    private static volatile String cachedId;
    /**
     * Written after cachedId, so a thread that reads true through this volatile field also sees
     * the stored identifier.
     */
    private static volatile boolean resolved;

    /**
     * Resolves the device identifier once and caches it. Must not be called on the main thread.
     */
    public static String getDeviceId(Context context) {
        // Fast path with no locking once any thread has finished resolving.
        if (resolved) {
            return cachedId;
        } else {
            // The monitor is SystemPropertyUtils.class rather than this class, so any other code
            // that locks that class contends with this block.
            synchronized (SystemPropertyUtils.class) {
                // Re-checked under the lock so that threads queued behind the first caller return
                // its result instead of resolving again.
                if (!resolved) {
                    // The main-thread check sits inside the unresolved path, so a main-thread call
                    // made after resolution gets the cached value and does not throw. A throw
                    // leaves resolved false, and the next call tries again.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        throw new IllegalArgumentException(decode(new char[]{}, ""));
                    }
                    // Default used when no branch assigns a value, including branches that match
                    // but whose API-level or permission test fails.
                    String candidate = decode(new char[]{}, "");
                    // When this property flag is present, no later branch is tried; below API 31
                    // the candidate keeps its default.
                    if (SystemPropertyUtils.hasValue(decode(new char[]{}, ""))) {
                        if (SDK_INT >= 31) {
                            candidate = PropertyFlagIdSource.getId(context);
                        }
                    } else if (!TextUtils.isEmpty(SystemPropertyUtils.get(decode(new char[]{}, ""), ""))) {
                        // The value comes from a second read of a property whose name is produced
                        // by StringCipher.decode, not by this class's decode.
                        candidate = SystemPropertyUtils.get(StringCipher.decode(new char[]{}, ""), "");
                    } else if (matchesBrand(decode(new char[]{}, "")) && SDK_AT_LEAST_29) {
                        candidate = VendorIdSource.getId(context);
                    } else {
                        // Result kept in a local because it is needed only for the next test.
                        boolean brandMatched = matchesBrand(decode(new char[]{}, ""));
                        // Requires API 30 or higher and no excluded property, in addition to the
                        // brand or property match.
                        if ((brandMatched || !TextUtils.isEmpty(SystemPropertyUtils.get(decode(new char[]{}, ""), "")))
                                && SDK_INT >= 30 && !hasExcludedProperty()) {
                            candidate = VendorPropertyIdSource.getId(context);
                        } else if (!matchesBrand(decode(new char[]{}, ""))
                                && !matchesBrand(decode(new char[]{}, ""))
                                && !hasExcludedProperty()
                                && TextUtils.isEmpty(SystemPropertyUtils.get(decode(new char[]{}, ""), ""))) {
                            // Each else-if below is tried in order and the first one that passes
                            // decides, so a device that matches several brand tests goes to the
                            // earliest.
                            if ((matchesBrand(decode(new char[]{}, ""))
                                    || matchesBrand(decode(new char[]{}, ""))
                                    || matchesBrand(decode(new char[]{}, ""))) && SDK_AT_LEAST_29) {
                                candidate = MultiBrandIdSource.getId(context);
                            } else if ((matchesBrand(decode(new char[]{}, ""))
                                    || matchesBrand(decode(new char[]{}, ""))
                                    || Build.DISPLAY.toUpperCase().contains(decode(new char[]{}, "")))
                                    && SDK_AT_LEAST_29) {
                                // Uses a shared instance and passes it its own variant field.
                                DisplayIdSource displaySource = DisplayIdSource.getInstance();
                                candidate = displaySource.getId(context, displaySource.variant);
                            } else if (matchesBrand(decode(new char[]{}, "")) && SDK_AT_LEAST_29) {
                                candidate = VendorServiceIdSource.getId(context);
                            } else if ((matchesBrand(decode(new char[]{}, ""))
                                    || matchesBrand(decode(new char[]{}, ""))
                                    || matchesBrand(decode(new char[]{}, ""))
                                    || PRODUCT.toUpperCase().startsWith(decode(new char[]{}, ""))
                                    || !TextUtils.isEmpty(SystemPropertyUtils.get(decode(new char[]{}, ""), "")))
                                    && SDK_INT >= 21) {
                                // If neither permission is granted, only the secondary permission
                                // is tried; when that also fails the default stays and later
                                // branches are skipped.
                                if (SystemPropertyUtils.hasPermission(context, PermissionIdSource.decode(new char[]{}, ""))
                                        || SystemPropertyUtils.hasPermission(context, PermissionIdSource.decode(new char[]{}, ""))) {
                                    candidate = PermissionIdSource.getId(context);
                                } else if (SystemPropertyUtils.hasPermission(context, SecondaryPermissionIdSource.decode(new char[]{}, ""))) {
                                    candidate = SecondaryPermissionIdSource.getId(context);
                                }
                            } else if (matchesBrand(decode(new char[]{}, "")) && SDK_AT_LEAST_29) {
                                candidate = VendorProviderIdSource.getId(context);
                            } else if ((matchesBrand(decode(new char[]{}, ""))
                                    || !TextUtils.isEmpty(SystemPropertyUtils.get(decode(new char[]{}, ""), "")))
                                    && SDK_AT_LEAST_26) {
                                candidate = OreoIdSource.getId(context);
                            } else if ((matchesBrand(decode(new char[]{}, ""))
                                    || matchesBrand(decode(new char[]{}, ""))
                                    || matchesBrand(decode(new char[]{}, ""))
                                    || matchesBrand(decode(new char[]{}, ""))
                                    || !TextUtils.isEmpty(SystemPropertyUtils.get(decode(new char[]{}, ""), "")))
                                    && SDK_INT >= 23) {
                                candidate = MarshmallowIdSource.getId(context);
                            } else if (matchesBrand(decode(new char[]{}, "")) && SDK_AT_LEAST_29) {
                                candidate = VendorBinderIdSource.getId(context);
                            } else if (!TextUtils.isEmpty(SystemPropertyUtils.get(decode(new char[]{}, ""), ""))
                                    && SDK_AT_LEAST_29) {
                                candidate = PropertyIdSource.getId(context);
                            } else if ((matchesBrand(decode(new char[]{}, ""))
                                    || matchesBrand(decode(new char[]{}, ""))) && SDK_AT_LEAST_29) {
                                candidate = DualBrandIdSource.getId(context);
                            } else if (matchesBrand(decode(new char[]{}, "")) && SDK_AT_LEAST_29) {
                                candidate = VendorSdkIdSource.getId(context);
                            } else if (matchesBrand(decode(new char[]{}, "")) && SDK_AT_LEAST_29) {
                                candidate = VendorContentIdSource.getId(context);
                            } else {
                                // Read once so that the emptiness test and the case-insensitive
                                // comparison see the same value.
                                String propertyValue = SystemPropertyUtils.get(decode(new char[]{}, ""), "");
                                if (!TextUtils.isEmpty(propertyValue)
                                        && propertyValue.equalsIgnoreCase(decode(new char[]{}, ""))
                                        && SDK_AT_LEAST_29) {
                                    candidate = PropertyMatchIdSource.getId(context);
                                } else if ((!TextUtils.isEmpty(SystemPropertyUtils.get(decode(new char[]{}, ""), ""))
                                        || matchesBrand(decode(new char[]{}, ""))) && SDK_INT >= 32) {
                                    // This branch is taken only on API 32 or higher.
                                    candidate = BrandOrPropertyIdSource.getId(context);
                                } else if (SystemPropertyUtils.get(decode(new char[]{}, ""), "")
                                        .contains(decode(new char[]{}, "")) && SDK_INT >= 23) {
                                    candidate = GenericIdSource.getId(context);
                                }
                            }
                        } else {
                            candidate = FallbackIdSource.getId(context);
                        }
                    }

                    // TextUtils.isEmpty treats null the same as an empty string, so a source that
                    // returns null also gets the default.
                    if (TextUtils.isEmpty(candidate)) {
                        candidate = decode(new char[]{}, "");
                    }
                    // The identifier must be stored before resolved is set, or an unlocked reader
                    // could see true and return a stale null.
                    cachedId = candidate;
                    resolved = true;
                }
            }
            // Returns the value from this call or from the thread that resolved first.
            return cachedId;
        }
    }

    /**
     * Decodes an obfuscated string literal with the given key.
     */
    private static String decode(char[] chars, String key) {
        // Rewrites the given array in place and builds the result from it. The key is indexed by i
        // modulo its length, so a non-empty array with an empty key throws ArithmeticException.
        char c;
        int length = key.length();
        for (int i = 0; i < chars.length; i++) {
            c = chars[i];
            // Characters above 255 are XORed with the low byte of the key character and stay
            // 16-bit.
            if (c > 255) {
                chars[i] = (char) ((c ^ (key.charAt(i % length) & 255)) & 65535);
            } else {
                // Rotates the byte right by one bit and adds the index. For c = 3 and i = 0 this
                // gives 129.
                int rotated = ((((c << 7) | (c >> 1)) & 255) + i) & 255;
                // XORs with the index, then adds 97: 129 becomes 226.
                int mixed = ((rotated ^ i) & 255) + 97;
                int shifted = mixed & 255;
                // Another right rotation by one bit, since the two shifted parts never overlap:
                // 226 becomes 113.
                int swapped = ((shifted << 7) & 255) ^ ((shifted >> 1) & 255);
                // 113 - 159 = -46, and masking with 255 on the next line gives 210.
                int reduced = (swapped & 255) - 159;
                int masked = reduced & 255;
                // Rotates left by five bits: 210 becomes 64 | 26 = 90, which is then XORed with
                // the key character and cut to one byte.
                int result = ((masked << 5) & 255) | ((masked >> 3) & 255);
                chars[i] = (char) ((((result & 255) ^ key.charAt(i % length)) & 255) & 255);
            }
        }
        return new String(chars);
    }

    private static boolean isVendorDevice() {
        return matchesBrand(decode(new char[]{}, ""));
    }

    /**
     * Rejects null and empty names, then matches case-insensitively against either the
     * manufacturer or the brand, so one name can cover both fields.
     */
    private static boolean matchesBrand(String name) {
        return name != null && !name.isEmpty()
            && (name.equalsIgnoreCase(MANUFACTURER) || name.equalsIgnoreCase(BRAND));
    }

    private static boolean isVendorServiceDevice() {
        return matchesBrand(decode(new char[]{}, ""));
    }

    /**
     * Build.DISPLAY is upper-cased with the default locale before the substring test, so the
     * marker must be upper-case to match.
     */
    private static boolean isDisplayDevice() {
        return matchesBrand(decode(new char[]{}, ""))
            || matchesBrand(decode(new char[]{}, ""))
            || Build.DISPLAY.toUpperCase().contains(decode(new char[]{}, ""));
    }

    private static boolean isVendorProviderDevice() {
        return matchesBrand(decode(new char[]{}, ""));
    }

    private static boolean isVendorBinderDevice() {
        return matchesBrand(decode(new char[]{}, ""));
    }

    private static boolean isDualBrandDevice() {
        return matchesBrand(decode(new char[]{}, ""))
            || matchesBrand(decode(new char[]{}, ""));
    }

    private static boolean isExcludedBrandDevice() {
        return matchesBrand(decode(new char[]{}, ""))
            || matchesBrand(decode(new char[]{}, ""));
    }

    private static boolean isVendorPropertyDevice() {
        return matchesBrand(decode(new char[]{}, ""))
            || !TextUtils.isEmpty(SystemPropertyUtils.get(decode(new char[]{}, ""), ""));
    }

    private static boolean hasCustomIdProperty() {
        return !TextUtils.isEmpty(SystemPropertyUtils.get(decode(new char[]{}, ""), ""));
    }

    /**
     * The only helper that getDeviceId calls; both vendor-property branches require this property
     * to be empty.
     */
    private static boolean hasExcludedProperty() {
        return !TextUtils.isEmpty(SystemPropertyUtils.get(decode(new char[]{}, ""), ""));
    }

    private static boolean isMultiBrandDevice() {
        return matchesBrand(decode(new char[]{}, ""))
            || matchesBrand(decode(new char[]{}, ""))
            || matchesBrand(decode(new char[]{}, ""));
    }

    /**
     * Product names are upper-cased, then tested as a prefix rather than for equality.
     */
    private static boolean isPermissionSourceDevice() {
        return matchesBrand(decode(new char[]{}, ""))
            || matchesBrand(decode(new char[]{}, ""))
            || matchesBrand(decode(new char[]{}, ""))
            || PRODUCT.toUpperCase().startsWith(decode(new char[]{}, ""))
            || !TextUtils.isEmpty(SystemPropertyUtils.get(decode(new char[]{}, ""), ""));
    }

    private static boolean isOreoSourceDevice() {
        return matchesBrand(decode(new char[]{}, ""))
            || !TextUtils.isEmpty(SystemPropertyUtils.get(decode(new char[]{}, ""), ""));
    }

    private static boolean hasIdProperty() {
        return !TextUtils.isEmpty(SystemPropertyUtils.get(decode(new char[]{}, ""), ""));
    }

    private static boolean isMarshmallowSourceDevice() {
        return matchesBrand(decode(new char[]{}, ""))
            || matchesBrand(decode(new char[]{}, ""))
            || matchesBrand(decode(new char[]{}, ""))
            || matchesBrand(decode(new char[]{}, ""))
            || !TextUtils.isEmpty(SystemPropertyUtils.get(decode(new char[]{}, ""), ""));
    }

    private static boolean isVendorSdkDevice() {
        return matchesBrand(decode(new char[]{}, ""));
    }

    private static boolean hasVendorProperty() {
        return !TextUtils.isEmpty(SystemPropertyUtils.get(decode(new char[]{}, ""), ""));
    }

    /**
     * Tests a substring of the property value, not its presence.
     */
    private static boolean hasGenericPropertyMarker() {
        return SystemPropertyUtils.get(decode(new char[]{}, ""), "").contains(decode(new char[]{}, ""));
    }

    private static boolean isBrandOrPropertyDevice() {
        return !TextUtils.isEmpty(SystemPropertyUtils.get(decode(new char[]{}, ""), ""))
            || matchesBrand(decode(new char[]{}, ""));
    }

    private static boolean isVendorContentDevice() {
        return matchesBrand(decode(new char[]{}, ""));
    }

    /**
     * The emptiness check comes first, so an absent property never reaches the comparison.
     */
    private static boolean hasMatchingPropertyValue() {
        String value = SystemPropertyUtils.get(decode(new char[]{}, ""), "");
        return !TextUtils.isEmpty(value) && value.equalsIgnoreCase(decode(new char[]{}, ""));
    }

    private static boolean hasRomProperty() {
        return !TextUtils.isEmpty(SystemPropertyUtils.get(decode(new char[]{}, ""), ""));
    }

    /**
     * Uses hasValue rather than reading the value, matching the first test in getDeviceId.
     */
    private static boolean hasPropertyFlag() {
        return SystemPropertyUtils.hasValue(decode(new char[]{}, ""));
    }

    static {
        // Build values are read once here, so the tests never re-query Build.
        SDK_AT_LEAST_29 = Build.VERSION.SDK_INT >= 29;
        SDK_AT_LEAST_28 = Build.VERSION.SDK_INT >= 28;
        SDK_AT_LEAST_26 = Build.VERSION.SDK_INT >= 26;
        SDK_INT = Build.VERSION.SDK_INT;
        MANUFACTURER = Build.MANUFACTURER;
        BRAND = Build.BRAND;
        PRODUCT = Build.PRODUCT;
        // Explicit reset that leaves the class unresolved until the first getDeviceId call
        // finishes.
        cachedId = null;
        resolved = false;
    }
}
