// Stand-in for the store's billing client (product prices and in-app purchases) on the desktop:
// it lists a price for every product and takes no payment, so every purchase ends unpaid.
package com.dalderel.endlessknight.platformInterface;

import com.badlogic.gdx.Gdx;
import com.dalderel.endlessknight.Game;
import com.dalderel.endlessknight.platformInterface.PlatformSpecificInterface.ProductForPurchase;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * In-app purchases for the desktop start. Prices and purchase results reach the game through
 * PlatformCallbacks on the render thread, as the billing client's answers do. A purchase is paid
 * only when paymentAccepted says so, and here it never does.
 */
public class DesktopBilling {

    private static final String TAG = "DesktopBilling";

    /**
     * The store's price list in US cents; bigger packs cost less per gem.
     */
    private static final Map<ProductForPurchase, Integer> PRICE_CENTS = new EnumMap<ProductForPurchase, Integer>(ProductForPurchase.class);

    static {
        PRICE_CENTS.put(ProductForPurchase.GEMS_20, 199);
        PRICE_CENTS.put(ProductForPurchase.GEMS_50, 499);
        PRICE_CENTS.put(ProductForPurchase.GEMS_100, 899);
        PRICE_CENTS.put(ProductForPurchase.GEMS_200, 1699);
    }

    private PlatformCallbacks callbacks;

    public void setup(Game game) {
        this.callbacks = game.getPlatformCallbacks();
    }

    /**
     * The price as the store shows it, e.g. "$1.99".
     */
    public static String formatPrice(ProductForPurchase product) {
        int cents = PRICE_CENTS.get(product);
        return String.format(Locale.ROOT, "$%d.%02d", cents / 100, cents % 100);
    }

    /**
     * Answers the product query with a price for every product.
     */
    public void fetchProductsAvailableForPurchase() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                for (ProductForPurchase product : ProductForPurchase.values()) {
                    Gdx.app.log(TAG, "product " + product + " costs " + formatPrice(product));
                    callbacks.addInAppProductPrice(product, formatPrice(product));
                }
            }
        });
    }

    /**
     * A paid purchase is granted through inAppProductPurchased; an unpaid one ends in
     * inAppProductPurchaseError, not cancelled by the user.
     */
    public void purchaseProduct(final ProductForPurchase product) {
        Gdx.app.log(TAG, "purchase " + product + " for " + formatPrice(product));
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (paymentAccepted(product)) {
                    Gdx.app.log(TAG, "purchase " + product + " paid");
                    callbacks.inAppProductPurchased(product);
                } else {
                    Gdx.app.log(TAG, "purchase " + product + " not paid");
                    callbacks.inAppProductPurchaseError(false);
                }
            }
        });
    }

    /**
     * Whether the store took the payment. Nothing can be paid on the desktop, so the answer is
     * always no; only a test may override this to follow a paid purchase.
     */
    protected boolean paymentAccepted(ProductForPurchase product) {
        return false;
    }
}
