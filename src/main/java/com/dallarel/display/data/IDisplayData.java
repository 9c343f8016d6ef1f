/*
 * Contract for an item that supplies the generator of its view holder and writes itself into that
 * holder.
 */
package com.dallarel.display.data;

import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.IViewHolder;

/** ViewHolder需提供可以供此接口内方法使用的public方法 */
public interface IDisplayData<T extends IViewHolder> {
    public IGenerator<? extends T> getGenerator();
    public void display(T holder);
}
