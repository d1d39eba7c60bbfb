// Stand-in for ezy.boost.update.UpdateError (czy1121 update library): why an update check failed.
package ezy.boost.update;

public class UpdateError extends Throwable {

    public UpdateError(String message) {
        super(message);
    }

    @Override
    public String toString() {
        return "UpdateError: " + getMessage();
    }
}
