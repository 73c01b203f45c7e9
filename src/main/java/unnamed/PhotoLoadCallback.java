package unnamed;

public class PhotoLoadCallback extends oe {

    public PhotoLoadCallback(boolean scrollPause, boolean flingPause) {
        // Both flags go to oe unchanged and in this order.
        super(scrollPause, flingPause);
    }

    @Override
    public void c() {
        ehl.a(a()).a((Object) a());
    }

    @Override
    public void b() {
        ehl.a(a()).b(a());
    }
}
