// Replacement of the AutoFlowLayout library's adapter (com.example.library), written from this app's calls to it.
package com.example.library;

import android.view.View;

import java.util.List;

public abstract class FlowAdapter<T> {
    private final List<T> data;

    public FlowAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public abstract View getView(int position);
}
