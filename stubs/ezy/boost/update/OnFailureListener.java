// Stand-in for ezy.boost.update.OnFailureListener (czy1121 update library): told on the main thread
// when an update check fails.
package ezy.boost.update;

public interface OnFailureListener {

    void onFailure(UpdateError error);
}
