// Stand-in for ezy.boost.update.IUpdateParser (czy1121 update library): turns the text fetched from
// the check url into an UpdateInfo; runs off the main thread.
package ezy.boost.update;

public interface IUpdateParser {

    UpdateInfo parse(String source) throws Exception;
}
