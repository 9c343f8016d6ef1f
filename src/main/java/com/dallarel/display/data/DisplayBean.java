/*
 * Pairs one data item with the generator for its view holder, and displays the item by passing it
 * to the holder's setData. The holder must accept D or a supertype of it, and setData here
 * replaces the item used by later display calls.
 */
package com.dallarel.display.data;

import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.ViewHolder_Data;

public class DisplayBean<D, VH extends ViewHolder_Data<? super D>> implements IDisplayData<VH> {
    private D data;
    private IGenerator<? extends VH> generator;
    
    public DisplayBean(D data, IGenerator<? extends VH> generator) {
        this.data = data;
        this.generator = generator;
    }
    
    public void setData(D data) {
        this.data = data;
    }
    
    public D getData() {
        return data;
    }

    @Override
    public IGenerator<? extends VH> getGenerator() {
        return generator;
    }

    @Override
    public void display(VH holder) {
        holder.setData(data);
    }
}
