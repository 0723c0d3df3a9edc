package com.soltara.filter.gpu.filter;

import java.util.List;

/**
 * Chain of filters: each one works on the output of the one before, in list order.
 */
public class FilterGroup extends GPUFilter
{
  private final List<GPUFilter> filters;

  public FilterGroup(List<GPUFilter> filters)
  {
    this.filters = filters;
  }

  public List<GPUFilter> getFilters()
  {
    return this.filters;
  }

  @Override
  protected void filterPixels(int[] pixels, int width, int height)
  {
    // Each child's render applies its own intensity; this group's intensity then mixes the whole
    // chain's result with the input.
    for (GPUFilter filter : this.filters)
      filter.render(pixels, width, height);
  }

  @Override
  public void destroy()
  {
    for (GPUFilter filter : this.filters)
      filter.destroy();
  }
}
