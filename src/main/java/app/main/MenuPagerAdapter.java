package app.main;

import a.c.f.a.B;
import a.c.f.a.j;
import a.c.f.a.q;

import java.util.List;

/**
 * Pages come straight from the given list, which is kept, not copied.
 */
public class MenuPagerAdapter extends B {

    public List<j> items;

    public MenuPagerAdapter(q manager,
                            List<j> fragments) {
        super(manager);
        this.items = fragments;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public j getItem(int i) {
        return items.get(i);
    }
}
