/*
 * Stands in for AcharKit's CarouselAdapter (ir.acharkit.android.component.carousel.adapter), a library
 * no registry serves: a RecyclerView adapter over CarouselModel items, with the members the app calls
 * or overrides, written from its callers.
 */
package ir.acharkit.android.component.carousel.adapter;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ir.acharkit.android.component.carousel.model.CarouselModel;

public abstract class CarouselAdapter extends RecyclerView.Adapter<CarouselAdapter.ViewHolder> {

    private final List<CarouselModel> items = new ArrayList<>();

    public List<CarouselModel> getItems() {
        return items;
    }

    /**
     * Appends items and redraws the list.
     */
    public void addAll(List<? extends CarouselModel> models) {
        items.addAll(models);
        notifyDataSetChanged();
    }

    @CallSuper
    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
