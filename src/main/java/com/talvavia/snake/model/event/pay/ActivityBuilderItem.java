/*
 * Plain data holder for a titled item with size, level, index and time, filled in through a
 * chained Builder.
 */
package com.talvavia.snake.model.event.pay;

public class ActivityBuilderItem
{
    public String title;
    public int width;
    public int height;
    public int level;
    public int index;
    public long time;

    public static class Builder
    {
        /**
         * build returns the one item this builder holds, so setter calls after build change that
         * same object; fields never set keep Java defaults, null or 0.
         */
        ActivityBuilderItem item = new ActivityBuilderItem();

        public ActivityBuilderItem build()
        {
            return item;
        }

        public Builder setTitle(String title)
        {
            item.title = title;
            return this;
        }

        public Builder setWidth(int width)
        {
            item.width = width;
            return this;
        }

        public Builder setHeight(int height)
        {
            item.height = height;
            return this;
        }

        public Builder setLevel(int level)
        {
            item.level = level;
            return this;
        }

        public Builder setIndex(int index)
        {
            item.index = index;
            return this;
        }

        public Builder setTime(long time)
        {
            item.time = time;
            return this;
        }
    }
}
