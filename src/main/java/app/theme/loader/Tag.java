package app.theme.loader;

/*
* using for marks
* */
public interface Tag {

}
