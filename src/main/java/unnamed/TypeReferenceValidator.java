package unnamed;

/** InputValidator under the name ChequeBookRequestFragment uses. */
public class TypeReferenceValidator extends InputValidator {
}
