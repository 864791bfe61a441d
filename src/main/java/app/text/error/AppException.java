package app.text.error;

/**
 * Checked exception that adds no fields, message or constructors.
 */
public class AppException extends Exception
{
}
