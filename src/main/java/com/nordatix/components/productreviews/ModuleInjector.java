/*
 * Injector whose inject calls getProductReviewsModule on the FeaturesRepository singleton,
 * ignoring the context and discarding the result.
 */
package com.nordatix.components.productreviews;

import android.content.Context;

import com.nordatix.components.contracts.FeaturesRepository;
import com.nordatix.components.contracts.Injector;

public class ModuleInjector implements Injector {

    @Override
    public void inject(Context context) {
        FeaturesRepository.getInstance().getProductReviewsModule();
    }
}
